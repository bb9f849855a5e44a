/*
 * Stores named home locations per player in homes.yml and lets players set, delete, list and
 * teleport to them through commands or a paged chest menu. Homes live under players.<uuid>.<name>
 * with world, x, y, z, yaw and pitch, and each set or delete is saved to disk at once. A teleport
 * may be delayed, and the scheduled task is tracked per player so that moving to another block, a
 * new teleport or shutdown cancels it. Menu inventories carry a HomesHolder recording the page and
 * which slot shows which home, and the click listener reads that back. Messages come from config
 * and go through hex and & colour translation before sending.
 */
package pl.bramezo.homesrgb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plugin is its own event listener and is registered as such in onEnable, so the menu and move
 * handlers below only run after enabling.
 */
public final class HomesRGB extends JavaPlugin implements Listener {
    /**
     * Matches a hash followed by exactly six hex digits, the form color turns into section-sign
     * hex codes.
     */
    private static final Pattern HEX = Pattern.compile("#([A-Fa-f0-9]{6})");
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder().character('§').hexColors().build();
    private File homesFile; private YamlConfiguration homes;
    /**
     * Holds at most one delayed teleport task per player UUID; an entry exists only while its task
     * has not yet run or been cancelled.
     */
    private final Map<UUID, BukkitTask> pendingTeleports = new HashMap<>();
    private final Map<UUID, Location> pendingOrigins = new HashMap<>();
    /**
     * Remembers the last requested menu page per player between reopenings; the close button
     * clears it.
     */
    private final Map<UUID, Integer> guiPages = new HashMap<>();

    /**
     * Order matters: the default config and the homes file must exist before loadHomes reads them,
     * and listeners are registered last. A failure to create the file is only logged, and loading
     * then goes on.
     */
    @Override public void onEnable(){saveDefaultConfig();homesFile=new File(getDataFolder(),"homes.yml");if(!homesFile.exists()){try{getDataFolder().mkdirs();homesFile.createNewFile();}catch(IOException e){getLogger().severe("Nie można utworzyć homes.yml: "+e.getMessage());}}loadHomes();Bukkit.getPluginManager().registerEvents(this,this);getLogger().info("HomesRGB uruchomiony.");}
    /**
     * Pending tasks are cancelled before saving so that none can fire after the plugin is
     * disabled.
     */
    @Override public void onDisable(){cancelAllTeleports();saveHomes();}
    private void loadHomes(){homes=YamlConfiguration.loadConfiguration(homesFile);}
    private void saveHomes(){try{homes.save(homesFile);}catch(IOException e){getLogger().severe("Nie można zapisać homes.yml: "+e.getMessage());}}

    /**
     * Reload is checked before the player test, so the console can run it. The other commands need
     * a Player, and a false return at the end marks an unknown command as unhandled.
     */
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args){String cmd=command.getName().toLowerCase(Locale.ROOT);if(cmd.equals("homesreload")){if(!sender.hasPermission("homesrgb.reload")){tell(sender,"no-permission");return true;}reloadConfig();tell(sender,"reloaded");return true;}if(!(sender instanceof Player p)){tell(sender,"players-only");return true;}
        // With no argument the menu opens if settings.gui.enabled is true (the default); otherwise
        // the names are sent as chat text.
        if(cmd.equals("home")){if(!p.hasPermission("homesrgb.use")){tell(p,"no-permission");return true;}if(args.length==0){if(getConfig().getBoolean("settings.gui.enabled",true))openHomes(p);else listHomes(p);return true;}teleportHome(p,args[0]);return true;}
        if(cmd.equals("sethome")){if(!p.hasPermission("homesrgb.sethome")){tell(p,"no-permission");return true;}if(args.length!=1){tell(p,"usage-set");return true;}setHome(p,args[0]);return true;}
        if(cmd.equals("delhome")){if(!p.hasPermission("homesrgb.delete")){tell(p,"no-permission");return true;}if(args.length!=1){tell(p,"usage-delete");return true;}deleteHome(p,args[0]);return true;}
        return false;}
    /**
     * The limit applies only to a new name and only once the player already has a section. With
     * the default of 5 and five stored homes, a sixth name is refused but an existing one can
     * still be overwritten. A match found case-insensitively keeps its stored spelling, so
     * /sethome base updates Base.
     */
    private void setHome(Player p,String name){if(!validName(name)){tell(p,"invalid-name");return;}String base="players."+p.getUniqueId();var section=homes.getConfigurationSection(base);String key=findHomeKey(section,name);int limit=getConfig().getInt("settings.max-homes",5);if(key==null&&!p.hasPermission("homesrgb.unlimited")&&section!=null&&section.getKeys(false).size()>=limit){tell(p,"max-homes","{limit}",String.valueOf(limit));return;}Location l=p.getLocation();String path=base+"."+(key==null?name:key);homes.set(path+".world",l.getWorld().getName());homes.set(path+".x",l.getX());homes.set(path+".y",l.getY());homes.set(path+".z",l.getZ());homes.set(path+".yaw",l.getYaw());homes.set(path+".pitch",l.getPitch());saveHomes();tell(p,"home-set","{home}",key==null?name:key);if(getConfig().getBoolean("settings.teleport-on-set",false))teleportHome(p,name);}
    private void deleteHome(Player p,String name){String base="players."+p.getUniqueId();String key=findHomeKey(homes.getConfigurationSection(base),name);if(key==null){tell(p,"home-not-found","{home}",name);return;}homes.set(base+"."+key,null);saveHomes();tell(p,"home-deleted","{home}",key);}
    /**
     * Defaults allow 1 to 16 characters of letters, digits, underscore and hyphen. The pattern
     * also rules out '.', which the configuration API treats as a path separator.
     */
    private boolean validName(String s){return s.length()>=getConfig().getInt("settings.name-min-length",1)&&s.length()<=getConfig().getInt("settings.name-max-length",16)&&s.matches("[A-Za-z0-9_-]+");}
    /**
     * Returns the key as it is spelled in the file rather than as typed, so later paths hit the
     * stored entry; a null section gives null.
     */
    private String findHomeKey(ConfigurationSection sec,String name){if(sec==null)return null;boolean insensitive=getConfig().getBoolean("settings.case-insensitive",true);for(String key:sec.getKeys(false)){if(insensitive?key.equalsIgnoreCase(name):key.equals(name))return key;}return null;}
    /**
     * Returns null for an unknown name, and also when the stored world is not loaded, so both
     * cases look like a missing home to callers.
     */
    private Location getHome(Player p,String name){String key=findHomeKey(homes.getConfigurationSection("players."+p.getUniqueId()),name);if(key==null)return null;String path="players."+p.getUniqueId()+"."+key;World w=Bukkit.getWorld(homes.getString(path+".world",""));if(w==null)return null;return new Location(w,homes.getDouble(path+".x"),homes.getDouble(path+".y"),homes.getDouble(path+".z"),(float)homes.getDouble(path+".yaw"),(float)homes.getDouble(path+".pitch"));}
    /**
     * Any earlier pending teleport is cancelled first, so a second request replaces the first. The
     * delay is in seconds and becomes server ticks at 20 per second: 3 seconds gives 60 ticks. The
     * task removes its own map entries before teleporting and skips players who have logged off.
     */
    private void teleportHome(Player p,String name){String key=findHomeKey(homes.getConfigurationSection("players."+p.getUniqueId()),name);Location destination=key==null?null:getHome(p,key);if(key==null||destination==null){tell(p,"home-not-found","{home}",name);return;}cancelTeleport(p.getUniqueId());int delay=Math.max(0,getConfig().getInt("settings.teleport-delay-seconds",0));if(delay==0){p.teleport(destination);tell(p,"teleporting","{home}",key);return;}tell(p,"teleporting","{home}",key);pendingOrigins.put(p.getUniqueId(),p.getLocation().clone());pendingTeleports.put(p.getUniqueId(),Bukkit.getScheduler().runTaskLater(this,()->{pendingTeleports.remove(p.getUniqueId());pendingOrigins.remove(p.getUniqueId());if(p.isOnline())p.teleport(destination);},delay*20L));}
    private void listHomes(Player p){var sec=homes.getConfigurationSection("players."+p.getUniqueId());if(sec==null||sec.getKeys(false).isEmpty()){tell(p,"no-homes");return;}StringJoiner names=new StringJoiner("#b56bff, #ffffff");for(String n:sec.getKeys(false))names.add(n);message(p,names.toString());}

    private void openHomes(Player p){
        var sec=homes.getConfigurationSection("players."+p.getUniqueId());
        List<String> names=sec==null?new ArrayList<>():new ArrayList<>(sec.getKeys(false));
        if(names.isEmpty()){tell(p,"no-homes");return;}
        // The row count is clamped to 1..6, so a configured 0 gives one row and 9 gives six.
        int rows=Math.max(1,Math.min(6,getConfig().getInt("settings.gui.rows",6)));
        HomesHolder holder=new HomesHolder();
        Inventory inv=Bukkit.createInventory(holder,rows*9,color(getConfig().getString("settings.gui.title","Home'y")));
        // The holder has to exist before createInventory, so its inventory reference can only be
        // filled in afterwards.
        holder.inventory=inv;
        Material filler=material("settings.gui.filler-material",Material.BLACK_STAINED_GLASS_PANE);
        ItemStack fill=item(filler,getConfig().getString("settings.gui.filler-name"," "),List.of());
        for(int i=0;i<inv.getSize();i++)inv.setItem(i,fill);
        int[] slots=homeSlots(inv.getSize());int pageSize=slots.length;
        // With six rows, homeSlots gives 45 slots, so 46 homes make ceil(46/45) = 2 pages and the
        // 46th appears in the first slot of page 2.
        int pages=Math.max(1,(int)Math.ceil((double)names.size()/pageSize));
        // The stored page is clamped to the valid range, so a page of -1 or one past the end,
        // which a click on an empty navigation slot can store, reopens the nearest real page.
        holder.page=Math.max(0,Math.min(guiPages.getOrDefault(p.getUniqueId(),0),pages-1));
        for(int i=holder.page*pageSize;i<Math.min(names.size(),(holder.page+1)*pageSize);i++){
            // A home whose world is not loaded is skipped and leaves its slot filled, and no slot
            // mapping is recorded for it.
            String n=names.get(i);Location loc=getHome(p,n);if(loc==null)continue;
            List<String> lore=getConfig().getStringList("settings.gui.home-lore");
            lore=lore.stream().map(s->s.replace("{world}",loc.getWorld().getName()).replace("{x}",String.valueOf(loc.getBlockX())).replace("{y}",String.valueOf(loc.getBlockY())).replace("{z}",String.valueOf(loc.getBlockZ()))).toList();
            ItemStack it=item(material("settings.gui.home-material",Material.ENDER_PEARL),getConfig().getString("settings.gui.home-name","#b56bff{home}").replace("{home}",n),lore);
            inv.setItem(slots[i-holder.page*pageSize],it);
            holder.homeBySlot.put(slots[i-holder.page*pageSize],n);
        }
        // The navigation row is always the last row: previous in its first slot, close in the
        // middle and next in its last.
        int rowStart=(rows-1)*9;
        if(holder.page>0)inv.setItem(rowStart,item(material("settings.gui.previous-page-material",Material.ARROW),getConfig().getString("settings.gui.previous-page-name","Poprzednia"),List.of()));
        if(holder.page<pages-1)inv.setItem(rowStart+8,item(material("settings.gui.next-page-material",Material.ARROW),getConfig().getString("settings.gui.next-page-name","Następna"),List.of()));
        inv.setItem(rowStart+4,item(material("settings.gui.close-material",Material.BARRIER),getConfig().getString("settings.gui.close-name","Zamknij"),List.of()));
        p.openInventory(inv);
    }
    // every slot except the bottom navigation row; a one-row menu skips only its navigation slots 0, 4 and 8
    private int[] homeSlots(int size){int end=Math.max(9,size-9);return IntStream.range(0,end).filter(i->size>9||i%4!=0).toArray();}
    /**
     * An unknown or misspelled material name in config falls back to the given default instead of
     * failing.
     */
    private Material material(String path,Material fallback){Material m=Material.matchMaterial(getConfig().getString(path,fallback.name()));return m==null?fallback:m;}
    /**
     * Lore is set only when lines are given, so filler and navigation items keep empty lore.
     */
    private ItemStack item(Material m,String name,List<String> lore){ItemStack it=new ItemStack(m);ItemMeta meta=it.getItemMeta();meta.displayName(component(name));if(!lore.isEmpty())meta.lore(lore.stream().map(HomesRGB::component).toList());it.setItemMeta(meta);return it;}

    /**
     * Every click is cancelled while the top inventory is a home menu, including clicks in the
     * player's own inventory, but only top-inventory slots act. The raw slot then equals the menu
     * index, and page buttons store the new page and rebuild the menu.
     */
    @EventHandler public void onClick(InventoryClickEvent e){if(!(e.getView().getTopInventory().getHolder() instanceof HomesHolder holder))return;e.setCancelled(true);if(!(e.getWhoClicked() instanceof Player p)||e.getClickedInventory()!=e.getView().getTopInventory())return;int slot=e.getRawSlot();String home=holder.homeBySlot.get(slot);if(home!=null){p.closeInventory();teleportHome(p,home);return;}int rowStart=holder.inventory.getSize()-9;if(slot==rowStart){guiPages.put(p.getUniqueId(),holder.page-1);openHomes(p);}else if(slot==rowStart+8){guiPages.put(p.getUniqueId(),holder.page+1);openHomes(p);}else if(slot==rowStart+4){guiPages.remove(p.getUniqueId());p.closeInventory();}}
    /**
     * Drags are cancelled too, since a drag could move items into the menu without a click event.
     */
    @EventHandler public void onDrag(InventoryDragEvent e){if(e.getView().getTopInventory().getHolder() instanceof HomesHolder)e.setCancelled(true);}
    /**
     * Only a change of block coordinates cancels, so turning the head or moving within one block
     * keeps the teleport pending.
     */
    @EventHandler public void onMove(PlayerMoveEvent e){if(!getConfig().getBoolean("settings.cancel-teleport-on-move",true)||!pendingTeleports.containsKey(e.getPlayer().getUniqueId()))return;var from=e.getFrom();var to=e.getTo();if(to==null)return;if(from.getBlockX()!=to.getBlockX()||from.getBlockY()!=to.getBlockY()||from.getBlockZ()!=to.getBlockZ()){cancelTeleport(e.getPlayer().getUniqueId());tell(e.getPlayer(),"teleport-cancelled");}}
    private void cancelTeleport(UUID id){BukkitTask task=pendingTeleports.remove(id);if(task!=null)task.cancel();pendingOrigins.remove(id);} private void cancelAllTeleports(){for(BukkitTask task:pendingTeleports.values())task.cancel();pendingTeleports.clear();pendingOrigins.clear();}
    /**
     * Extra arguments are placeholder and value pairs applied in order; an unpaired last argument
     * is ignored. A missing message key sends a visible fallback that names the key.
     */
    private void tell(CommandSender s,String key,String...a){String raw=getConfig().getString("messages."+key,"#ff5555Brak wiadomości: "+key);for(int i=0;i+1<a.length;i+=2)raw=raw.replace(a[i],a[i+1]);message(s,raw);} private void message(CommandSender s,String body){s.sendMessage(component(getConfig().getString("messages.prefix","")+body));}
    /**
     * Hex codes become the section-sign form first: #ff00aa becomes §x§f§f§0§0§a§a. After that, &
     * codes are translated, and the result is parsed as legacy text with hex colours.
     */
    private static Component component(String raw){return LEGACY.deserialize(color(raw));} private static String color(String s){Matcher m=HEX.matcher(s);StringBuffer b=new StringBuffer();while(m.find()){StringBuilder c=new StringBuilder("§x");for(char ch:m.group(1).toCharArray())c.append('§').append(ch);m.appendReplacement(b,Matcher.quoteReplacement(c.toString()));}m.appendTail(b);return ChatColor.translateAlternateColorCodes('&',b.toString());}

    /**
     * Marks an inventory as a home menu and carries its page and slot-to-home map to the click
     * listener; inventory is set right after creation in openHomes.
     */
    private static final class HomesHolder implements InventoryHolder{Inventory inventory;int page=0;final Map<Integer,String> homeBySlot=new HashMap<>();public Inventory getInventory(){return inventory;}}
}
