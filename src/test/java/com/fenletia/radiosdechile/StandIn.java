/*
 * start runs apistandin.ApiServer with this JVM's java binary and classpath, takes the port from
 * its first output line, and publishes it through base and two system properties.
 */
package com.fenletia.radiosdechile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the API stand-in (stubs/apistandin) in its own JVM on a free port of 127.0.0.1 and points
 * the app's API and YouTube addresses at it.
 */
public class StandIn {

    private static Process process;
    public static String base;

    public static synchronized void start() throws Exception {
        // A live process is kept, so each test class can call start.
        if (process != null && process.isAlive()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "apistandin.ApiServer", "0", "stubs/apistandin/data.json")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        // Reads on so the child never stalls on a full pipe.
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) ; } catch (Exception ignored) { } });
        drain.setDaemon(true);
        drain.start();
        base = "http://127.0.0.1:" + line.split(" ")[1];
        System.setProperty("api.url", base + "/radits/api/");
        System.setProperty("youtube.url", base + "/youtube/v3/");
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::stop));
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) { }
        }
        process = null;
    }
}
