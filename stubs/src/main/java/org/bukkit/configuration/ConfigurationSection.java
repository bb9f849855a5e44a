// Stand-in for Paper's API.
package org.bukkit.configuration;

import java.util.*;

/** Nested maps as SnakeYAML reads them; a dotted path walks into them. */
@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected final Map<String,Object> map;
    public ConfigurationSection(Map<String,Object> map){this.map=map;}
    /**
     * The deep flag is ignored and only top-level keys come back, unlike Bukkit, which lists
     * nested paths when deep is true.
     */
    public Set<String> getKeys(boolean deep){return new LinkedHashSet<>(map.keySet());}
    public Object get(String path){Object o=map;for(String k:path.split("\\."))o=o instanceof Map<?,?> m?m.get(k):null;return o;}
    public ConfigurationSection getConfigurationSection(String path){return get(path) instanceof Map<?,?> m?new ConfigurationSection((Map<String,Object>)m):null;}
    /** A null value removes the key. */
    public void set(String path,Object value){String[] k=path.split("\\.");Map<String,Object> m=map;for(int i=0;i<k.length-1;i++)m=(Map<String,Object>)m.computeIfAbsent(k[i],x->new LinkedHashMap<>());if(value==null)m.remove(k[k.length-1]);else m.put(k[k.length-1],value);}
    public String getString(String path,String def){Object o=get(path);return o==null?def:o.toString();}
    public int getInt(String path,int def){return get(path) instanceof Number n?n.intValue():def;}
    public double getDouble(String path){return get(path) instanceof Number n?n.doubleValue():0;}
    public boolean getBoolean(String path,boolean def){return get(path) instanceof Boolean b?b:def;}
    public List<String> getStringList(String path){return get(path) instanceof List<?> l?l.stream().map(String::valueOf).toList():List.of();}
}
