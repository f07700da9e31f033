package eu.lorritix.mailman;

import consolehost.ConsoleHost;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.Bukkit;

/**
 * Runs the plug-in in the console host against MariaDB, with tables of its own (prefix test_),
 * emptied before each run.
 */
public class Console {

    static final String URL = "jdbc:mariadb://localhost:3306/mailman";

    /**
     * @param parts console lines, or Runnables run between them while the plug-in is enabled, or
     *     arrays of them
     * @return what the host printed
     */
    public static String run(Object... parts) throws Exception {
        java.util.List<Object> steps = new java.util.ArrayList<>();
        for (Object part : parts) {
            steps.addAll(part instanceof Object[] ? java.util.Arrays.asList((Object[]) part) : java.util.Collections.singletonList(part));
        }
        sql("DROP TABLE IF EXISTS test_players, test_mailboxes, test_mailboxcontent, test_deliveries, test_books, test_postoffices");
        File folder = Files.createTempDirectory("plugins").toFile();
        new File(folder, "Mailman").mkdirs();
        Files.write(new File(folder, "Mailman/config.yml").toPath(), "database:\n  prefix: test_\n".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedReader in = new BufferedReader(new StringReader("")) {
            int next = 0;

            @Override
            public String readLine() {
                while (next < steps.size() && steps.get(next) instanceof Runnable) {
                    ((Runnable) steps.get(next++)).run();
                }
                return next < steps.size() ? (String) steps.get(next++) : null;
            }
        };
        ConsoleHost.run(Console.class.getClassLoader(), folder, in, new PrintStream(out, true, "UTF-8"));
        return out.toString("UTF-8");
    }

    interface Step {

        void run() throws Exception;
    }

    /**
     * A step run while the plug-in is enabled
     */
    static Runnable step(Step step) {
        return () -> {
            try {
                step.run();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        };
    }

    /**
     * The enabled plug-in, for steps that call its API
     */
    public static Mailman plugin() {
        return (Mailman) Bukkit.getServer().getPluginManager().getPlugin("Mailman");
    }

    /**
     * Runs a statement; for a query, gives the first column of its first row
     */
    public static String sql(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "mailman", "mailman"); Statement s = c.createStatement()) {
            if (!s.execute(sql)) {
                return null;
            }
            try (ResultSet rs = s.getResultSet()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * Lines that set up a mailbox for each player on a chest at x = 0, 1, 2...
     */
    public static String[] mailboxes(String... players) {
        String[] lines = new String[players.length * 5];
        for (int i = 0; i < players.length; i++) {
            lines[i * 5] = "setblock " + i + " 64 0 CHEST";
            lines[i * 5 + 1] = "money " + players[i] + " 100";
            lines[i * 5 + 2] = players[i] + " join";
            lines[i * 5 + 3] = players[i] + " look " + i + " 64 0";
            lines[i * 5 + 4] = players[i] + " /mailman create";
        }
        return lines;
    }

    /**
     * Lines that make the workbench at 5 64 5 a post office
     */
    public static String[] postoffice() {
        return new String[]{"op Admin", "setblock 5 64 5 WORKBENCH", "Admin look 5 64 5", "Admin /poffice create"};
    }

    /**
     * Lines that send the first slots of the sender's inventory through the post office
     */
    public static String[] send(String sender, String receiver, int slots) {
        String[] lines = new String[slots + 4];
        lines[0] = sender + " look 5 64 5";
        lines[1] = sender + " rightclick";
        for (int i = 0; i < slots; i++) {
            lines[i + 2] = sender + " put " + i + " " + (i + 1);
        }
        lines[slots + 2] = sender + " click 0";
        lines[slots + 3] = sender + " chat " + receiver;
        return lines;
    }

    /**
     * Counts the times a text was printed
     */
    public static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
