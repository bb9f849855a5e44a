/*
 * Runs the HomesRGB plugin end to end on the Server from org.bukkit and checks what it prints and
 * writes. Each test passes run a script of console commands, player actions and ticks, and every
 * printed line is collected in out. A Runnable placed among the script lines runs when the server
 * reaches it, so files can be edited or checked while the plugin is live. Each run starts a fresh
 * server on the same temporary folder and loads the plugin from target/classes. out keeps growing
 * across runs in one test until a test clears it.
 */
package pl.bramezo.homesrgb;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomesRGBTest {
    /**
     * A player message as printed: the player's tag, then the configured prefix, ending in & so
     * each expected message supplies its own colour code.
     */
    static final String P="[Gracz] &#b56bff&lHomesRGB &8» &";
    @TempDir Path dir; final List<String> out=new ArrayList<>();

    /** A Runnable among the lines runs at its turn. */
    void run(Object... lines)throws Exception{Server.run(dir.toFile(),List.of("target/classes"),Stream.of(lines).map(l->{if(l instanceof Runnable r){r.run();return "";}return (String)l;}).iterator(),out::add);}
    Path data(String file){return dir.resolve("plugins/HomesRGB/"+file);}
    String homes()throws IOException{return Files.readString(data("homes.yml"));}
    /**
     * Replaces every occurrence. As a Runnable it can sit between script lines, or be called
     * directly between two runs.
     */
    Runnable edit(String file,String from,String to){return ()->{try{Files.writeString(data(file),Files.readString(data(file)).replace(from,to));}catch(IOException e){throw new UncheckedIOException(e);}};}
    /**
     * Passes only if the lines appear back to back and in this order; on failure the whole output
     * is shown.
     */
    void has(String... lines){assertTrue(Collections.indexOfSubList(out,List.of(lines))>=0,String.join("\n",out));}
    long count(String text){return out.stream().filter(l->l.contains(text)).count();}
    /**
     * Counts every teleport printed so far in the test, so the expected number is cumulative.
     */
    Runnable teleports(int n){return ()->assertEquals(n,count("teleported"));}

    @Test void start()throws Exception{
        // Checked mid-run: right after enabling, homes.yml must already exist and be empty.
        run((Runnable)()->assertTrue(Files.exists(data("homes.yml"))&&data("homes.yml").toFile().length()==0));
        assertEquals(List.of("[HomesRGB] HomesRGB uruchomiony."),out);
        // The data folder's config.yml must be an exact copy of the bundled default.
        assertEquals(Files.readString(Path.of("target/classes/config.yml")),Files.readString(data("config.yml")));}

    @Test void sethome()throws Exception{
        run("join Gracz","Gracz move 40.5 70 -12.5 world_nether","Gracz /sethome base");
        has(P+"7Ustawiono dom &#b56bffbase&7.");
        // The y of 70 is written back as 70.0, so coordinates are stored as doubles.
        assertTrue(homes().contains("base:\n      world: world_nether\n      x: 40.5\n      y: 70.0\n      z: -12.5\n"));}

    @Test void home()throws Exception{
        run("join Gracz","Gracz move 40.5 70 -12.5 world_nether","Gracz /sethome base","Gracz move 0 64 0 world","Gracz /home base");
        has("[Gracz] teleported to world_nether 40.5 70.0 -12.5",P+"7Teleportacja do &#b56bffbase&7...");}

    @Test void delhome()throws Exception{
        run("join Gracz","Gracz /sethome Base","Gracz /delhome BASE","Gracz /delhome Base","Gracz /delhome");
        // Names match without regard to case: /delhome BASE removes Base and reports its stored
        // spelling, and then /delhome Base finds nothing.
        has(P+"7Usunięto dom &#b56bffBase&7.",P+"cNie znaleziono domu Base.",P+"7Użycie: &#b56bff/delhome <nazwa>");
        assertFalse(homes().contains("Base"));}

    @Test void menu()throws Exception{
        run("join Gracz","Gracz /home","Gracz move 3 70 4","Gracz /sethome base","Gracz /home","Gracz click 0");
        has(P+"7Nie masz jeszcze domów.");
        has("[Gracz] menu Home'y size 54","[Gracz] slot 0 ENDER_PEARL &#b56bffbase | &7Świat: &fworld | &7X: &f3 &7Y: &f70 &7Z: &f4");
        // 52 = 54 slots, minus the one home and the close barrier in slot 49.
        assertEquals(52,count("BLACK_STAINED_GLASS_PANE"));has("[Gracz] slot 49 BARRIER Zamknij");
        has("[Gracz] menu closed","[Gracz] teleported to world 3.0 70.0 4.0");}

    @Test void chatList()throws Exception{
        // The edit lands after the plugin is enabled, so /homesreload is needed before the chat
        // list replaces the menu.
        run(edit("config.yml","enabled: true","enabled: false"),"/homesreload","join Gracz","Gracz /home","Gracz /sethome base","Gracz /sethome dom2","Gracz /home");
        has(P+"7Nie masz jeszcze domów.");has(P+"7base&#b56bff, &fdom2");}

    @Test void reloadReadsConfigNotHomesForConsoleAndOps()throws Exception{
        run("join Gracz","Gracz /sethome base","/home","Gracz /homesreload",edit("config.yml","&lHomesRGB","&lDomy"),edit("config.yml","  reloaded:","  x:"),edit("homes.yml","base","inny"),"/homesreload","Gracz /home base");
        // Gracz never moved, so the home base sits at the join spot, 0.5 64 0.5. It still works
        // after homes.yml was renamed, because reload rereads config.yml but not homes.yml.
        has("[console] &#b56bff&lHomesRGB &8» &cTylko gracz może użyć tej komendy.",P+"cNie masz uprawnień.","[console] &#b56bff&lDomy &8» &cBrak wiadomości: reloaded","[Gracz] teleported to world 0.5 64.0 0.5");}

    @Test void homesSurviveARestart()throws Exception{
        // homes.yml is deleted while the first server still runs, so the second run finds the home
        // only if the plugin writes it again by shutdown.
        run("join Gracz","Gracz move 5 60 5","Gracz /sethome base",(Runnable)()->data("homes.yml").toFile().delete());run("join Gracz","Gracz /home base");
        has("[Gracz] teleported to world 5.0 60.0 5.0");}

    @Test void sethomeRules()throws Exception{
        // abcdefghijklmnopq has 17 characters. H1 after the limit of 5 still succeeds as h1 and
        // keeps the first spelling, and op lifts the limit for h6.
        run("join Gracz","Gracz /sethome","Gracz /sethome abcdefghijklmnopq","Gracz /sethome bad!","Gracz /sethome h1","Gracz /sethome h2","Gracz /sethome h3","Gracz /sethome h4","Gracz /sethome h5","Gracz /sethome h6","Gracz /sethome H1","op Gracz","Gracz /sethome h6");
        has(P+"7Użycie: &#b56bff/sethome <nazwa>",P+"cNieprawidłowa nazwa domu.",P+"cNieprawidłowa nazwa domu.");
        has(P+"cMasz już limit domów: 5.",P+"7Ustawiono dom &#b56bffh1&7.",P+"7Ustawiono dom &#b56bffh6&7.");
        assertFalse(homes().contains("H1"));}

    @Test void delayedTeleportRules()throws Exception{
        // With a delay of 3 seconds = 60 ticks, nothing happens at tick 59 and one teleport
        // happens at 60. A move inside the same block (10 to 10.9) keeps the wait, while a block
        // change (y 64 to 65) cancels it. Repeated /home still teleports once, and quitting drops
        // the teleport.
        run("join Gracz","Gracz /sethome base","Gracz move 10 64 10",edit("config.yml","delay-seconds: 0","delay-seconds: 3"),"/homesreload",
            "Gracz /home base","tick 59",teleports(0),"Gracz move 10.9 64 10.9","tick 1",teleports(1),
            "Gracz move 12 64 10","Gracz /home base","Gracz move 12 65 10","tick 60",teleports(1),
            "Gracz /home base","Gracz /home base","tick 60",teleports(2),"Gracz /home base","quit Gracz","tick 60",teleports(2));
        // Only the block change prints the cancel message; quitting does not.
        assertEquals(1,count("Ruszyłeś się, teleportacja anulowana."));}

    @Test void menuPagesClicksAndUnloadedWorlds()throws Exception{
        // op lifts the limit, so 50 homes exist: end in the nether, then h1 to h49.
        run(Stream.concat(Stream.of("join Gracz","op Gracz","Gracz move 0 64 0 world_nether","Gracz /sethome end","Gracz move 0 64 0 world"),IntStream.range(1,50).mapToObj(i->"Gracz /sethome h"+i)).toArray());
        // The Server here loads only world and world_nether, so end now points at a world that is
        // not loaded.
        edit("homes.yml","world_nether","world_the_end").run();out.clear();
        run("join Gracz","Gracz /home","Gracz click 53","Gracz click 60","Gracz drag 0","Gracz click 45","Gracz /home end");
        has("[Gracz] menu Home'y size 54","[Gracz] slot 0 BLACK_STAINED_GLASS_PANE  ");
        // 44 + 5 + 44 pearls come from page one, then page two with h45 to h49 (h49 in slot 4),
        // then page one again. Of the 45 listing slots, end keeps slot 0 but only as a pane.
        assertEquals(44+5+44,count("ENDER_PEARL"));assertEquals(1,count("slot 4 ENDER_PEARL &#b56bffh49"));assertEquals(2,count("slot 53 ARROW"));assertEquals(1,count("slot 45 ARROW"));
        // Arrow clicks, a click in the player's own inventory (raw slot 60) and a drag are all
        // cancelled.
        has("[Gracz] click cancelled","[Gracz] click cancelled","[Gracz] drag cancelled","[Gracz] menu Home'y size 54");
        // A home whose world is not loaded is reported as not found.
        has("[Gracz] click cancelled",P+"cNie znaleziono domu end.");
        edit("config.yml","rows: 6","rows: 1").run();out.clear();run("join Gracz","Gracz /home","Gracz click 8");
        // With one row the menu has 9 slots and the next arrow in slot 8; clicking it opens a
        // second 9-slot page and teleports no one.
        has("[Gracz] slot 7 ENDER_PEARL &#b56bffh5 | &7Świat: &fworld | &7X: &f0 &7Y: &f64 &7Z: &f0","[Gracz] slot 8 ARROW Następna");assertEquals(2,count("size 9"));assertEquals(0,count("teleported"));}
}
