// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
    private YamlConfiguration(Map<String,Object> map){super(map==null?new LinkedHashMap<>():map);}
    public static YamlConfiguration loadConfiguration(File file){try(Reader r=Files.newBufferedReader(file.toPath())){return new YamlConfiguration(new Yaml().load(r));}catch(IOException e){return new YamlConfiguration(null);}}
    /**
     * Parent folders are not created here, unlike Bukkit's save.
     */
    public void save(File file)throws IOException{DumperOptions o=new DumperOptions();o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);try(Writer w=Files.newBufferedWriter(file.toPath())){new Yaml(o).dump(map,w);}}
}
