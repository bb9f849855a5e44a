// Stand-in for Paper's API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/** org.bukkit.Server creates it from plugin.yml's main, calls init, then onEnable. */
public abstract class JavaPlugin {
    private File dataFolder; private Logger logger; private YamlConfiguration config;
    public final void init(File dataFolder,Logger logger){this.dataFolder=dataFolder;this.logger=logger;}
    public void onEnable(){} public void onDisable(){}
    public boolean onCommand(CommandSender sender,Command command,String label,String[] args){return false;}
    public File getDataFolder(){return dataFolder;} public Logger getLogger(){return logger;}
    public void saveDefaultConfig(){File f=new File(dataFolder,"config.yml");if(!f.exists())try(InputStream in=getClass().getResourceAsStream("/config.yml")){dataFolder.mkdirs();Files.copy(in,f.toPath());}catch(IOException e){throw new UncheckedIOException(e);}}
    public YamlConfiguration getConfig(){if(config==null)reloadConfig();return config;}
    /**
     * Keys missing from the file get no fallback here, unlike Bukkit, which takes defaults from
     * the bundled config.yml.
     */
    public void reloadConfig(){config=YamlConfiguration.loadConfiguration(new File(dataFolder,"config.yml"));}
}
