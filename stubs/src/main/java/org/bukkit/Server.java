// Stand-in for the Paper server: loads plugins through their plugin.yml and lets a person act as players.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.*;
import java.util.logging.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/** Also the plugin manager and the scheduler. Prints text as & codes with &#rrggbb hex. */
public final class Server {
    private static final LegacyComponentSerializer AMP=LegacyComponentSerializer.builder().character('&').hexColors().build(), SECTION=LegacyComponentSerializer.builder().hexColors().build();
    final Map<String,World> worlds=Map.of("world",new World("world"),"world_nether",new World("world_nether"));
    private final Map<String,Human> players=new HashMap<>(); private final Map<String,JavaPlugin> commands=new HashMap<>(); private final Map<String,String> permissions=new HashMap<>();
    private final List<JavaPlugin> plugins=new ArrayList<>(); private final Map<Method,Listener> handlers=new HashMap<>(); private final Map<Runnable,Long> tasks=new LinkedHashMap<>();
    private final File folder; private final Consumer<String> out; private long tick;
    private final CommandSender console=new CommandSender(){public boolean hasPermission(String permission){return true;} public void sendMessage(Component message){say("console",AMP.serialize(message));}};
    private Server(File folder,Consumer<String> out){this.folder=folder;this.out=out;}

    public static void main(String[] args)throws Exception{run(new File("."),List.of(args),new BufferedReader(new InputStreamReader(System.in)).lines().iterator(),System.out::println);}
    /** Enables the plugins (jars or class folders), runs the lines until stop, then disables them. */
    public static void run(File folder,List<String> plugins,Iterator<String> lines,Consumer<String> out)throws Exception{Server s=new Server(folder,out);Bukkit.server=s;for(String p:plugins)s.load(new File(p));
        while(lines.hasNext()){String l=lines.next().trim();if(l.equals("stop"))break;if(!l.isEmpty())try{s.line(l.split(" +"));}catch(Exception e){out.accept("error: "+e);}}
        for(JavaPlugin p:s.plugins)p.onDisable();}
    @SuppressWarnings("unchecked") private void load(File path)throws Exception{URLClassLoader loader=new URLClassLoader(new URL[]{path.toURI().toURL()},getClass().getClassLoader());Map<String,Object> yml;try(InputStream in=loader.findResource("plugin.yml").openStream()){yml=new Yaml().load(in);}
        // Command aliases are not registered here. A permission declared without default is stored
        // as "null", which nobody holds, unlike Bukkit, which grants such a permission to ops.
        String name=(String)yml.get("name");JavaPlugin plugin=(JavaPlugin)loader.loadClass((String)yml.get("main")).getDeclaredConstructor().newInstance();
        ((Map<String,Object>)yml.get("commands")).keySet().forEach(c->commands.put(c,plugin));
        ((Map<String,Map<String,Object>>)yml.get("permissions")).forEach((k,v)->permissions.put(k,String.valueOf(v.get("default"))));
        Logger log=Logger.getAnonymousLogger();log.setUseParentHandlers(false);log.addHandler(new Handler(){public void publish(LogRecord r){say(name,r.getMessage());} public void flush(){} public void close(){}});
        plugin.init(new File(folder,"plugins/"+name),log);plugins.add(plugin);plugin.onEnable();}

    private void line(String[] w)throws Exception{
        if(w[0].startsWith("/")){command(console,w);return;}
        if(w[0].equals("tick")){for(int i=Integer.parseInt(w[1]);i>0;i--){tick++;for(var t:new ArrayList<>(tasks.entrySet()))if(t.getValue()<=tick&&tasks.remove(t.getKey())!=null)t.getKey().run();}return;}
        if(w[0].equals("join"))players.computeIfAbsent(w[1],Human::new).online=true;
        Human p=w.length<2?null:players.get(w[0].matches("join|op|quit")?w[1]:w[0]);
        if(p==null)throw new IllegalArgumentException(w[0]);
        if(w[0].equals("join"))say(p.name,"joined");
        else if(w[0].equals("op"))p.op=true;
        else if(w[0].equals("quit"))p.online=false;
        else if(w[1].startsWith("/"))command(p,Arrays.copyOfRange(w,1,w.length));
        else if(w[1].equals("move")){Location to=new Location(w.length>5?worlds.get(w[5]):p.location.getWorld(),Double.parseDouble(w[2]),Double.parseDouble(w[3]),Double.parseDouble(w[4]),0,0);fire(new PlayerMoveEvent(p,p.location,to));p.location=to;}
        else if(w[1].matches("click|drag")&&p.open!=null){InventoryView v=new InventoryView(p.open,new Inventory(null,36,""));InventoryInteractEvent e=w[1].equals("click")?new InventoryClickEvent(v,p,Integer.parseInt(w[2])):new InventoryDragEvent(v,p);fire(e);say(p.name,w[1]+(e.isCancelled()?" cancelled":" not cancelled"));}
        else throw new IllegalArgumentException(w[1]);}
    /**
     * Calls onCommand directly. Bukkit first checks the command's plugin.yml permission and sends
     * the usage text when onCommand returns false; neither happens here.
     */
    private void command(CommandSender sender,String[] w){String name=w[0].substring(1);JavaPlugin p=commands.get(name);if(p==null)sender.sendMessage(Component.text("Unknown command: /"+name));else p.onCommand(sender,new Command(name),name,Arrays.copyOfRange(w,1,w.length));}
    /**
     * Handlers run in HashMap order with no priorities, unlike Bukkit's priority order.
     */
    private void fire(Object event)throws Exception{for(var h:handlers.entrySet())if(h.getKey().getParameterTypes()[0].isInstance(event))h.getKey().invoke(h.getValue(),event);}
    private void say(String who,String text){out.accept("["+who+"] "+text);}

    /**
     * Only public handler methods register, unlike Bukkit, which also finds private ones declared
     * in the listener class.
     */
    public void registerEvents(Listener listener,JavaPlugin plugin){for(Method m:listener.getClass().getMethods())if(m.isAnnotationPresent(EventHandler.class))handlers.put(m,listener);}
    /**
     * Scheduling the same Runnable again replaces its earlier run, unlike Bukkit, where each call
     * is a separate task.
     */
    public BukkitTask runTaskLater(JavaPlugin plugin,Runnable task,long ticks){tasks.put(task,tick+ticks);return ()->tasks.remove(task);}

    /** Joins at world 0.5 64 0.5; the UUID comes from the name, so homes survive a restart. */
    private final class Human implements Player{
        final String name; final UUID id; Location location=new Location(worlds.get("world"),0.5,64,0.5,0,0); boolean op,online; Inventory open;
        Human(String name){this.name=name;id=UUID.nameUUIDFromBytes(("OfflinePlayer:"+name).getBytes());}
        public UUID getUniqueId(){return id;} public Location getLocation(){return location;} public boolean isOnline(){return online;}
        public boolean hasPermission(String permission){String d=permissions.getOrDefault(permission,"op");return d.equals("true")||d.equals(op?"op":"not op");}
        public void sendMessage(Component message){say(name,AMP.serialize(message));}
        /**
         * No PlayerTeleportEvent is fired, unlike Bukkit.
         */
        public void teleport(Location l){location=l;say(name,"teleported to "+l.getWorld().getName()+" "+l.getX()+" "+l.getY()+" "+l.getZ());}
        public void openInventory(Inventory inv){open=inv;say(name,"menu "+AMP.serialize(SECTION.deserialize(inv.getTitle()))+" size "+inv.getSize());for(int i=0;i<inv.getSize();i++)if(inv.getItem(i)!=null){ItemMeta m=inv.getItem(i).getItemMeta();say(name,"slot "+i+" "+inv.getItem(i).getType()+" "+Stream.concat(Stream.of(m.displayName()),m.lore().stream()).map(AMP::serialize).collect(Collectors.joining(" | ")));}}
        public void closeInventory(){open=null;say(name,"menu closed");}
    }
}
