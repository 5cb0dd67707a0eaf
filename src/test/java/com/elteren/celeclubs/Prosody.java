/*
 * Runs a Prosody XMPP server as a child process for the tests. The constructor makes a fresh
 * directory under target/ with data and certs subdirectories, picks a free loopback port and
 * writes prosody.cfg.lua from the template in stubs/prosody. register and start therefore only
 * work after construction, and both use that same config file. start launches the server with its
 * console output going to console.out and polls the port until it answers. stop ends the process
 * and does nothing if start was never called.
 */
package com.elteren.celeclubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The chat server of the tests: Debian's Prosody, run from a scratch directory under target/ on a
 * free loopback port with the config of stubs/prosody, stopped by {@link #stop()}.
 */
public final class Prosody {

    /** The XMPP domain; its rooms live on "conference." + DOMAIN. */
    public static final String DOMAIN = "chat.localhost";

    /**
     * Loopback port written into the config; callers read it to connect.
     */
    public final int port;
    /**
     * Absolute scratch directory holding the config, data, certs and console.out; error messages
     * point here.
     */
    private final Path mBase;
    private final Path mConfig;
    /**
     * Null until start runs, which is how stop tells that there is nothing to end.
     */
    private Process mProcess;

    public Prosody() throws IOException {
        mBase = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "prosody-").toAbsolutePath();
        Files.createDirectories(mBase.resolve("data"));
        Files.createDirectories(mBase.resolve("certs"));
        // Binding port 0 lets the system choose a free port; the socket is closed right away so
        // that Prosody can bind the same port later.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String template = new String(Files.readAllBytes(Paths.get("stubs/prosody/prosody.cfg.lua.tpl")), StandardCharsets.UTF_8);
        mConfig = mBase.resolve("prosody.cfg.lua");
        // Each of the three markers is replaced wherever it occurs: the scratch directory, the
        // port and the absolute path of stubs/prosody.
        Files.write(mConfig, template.replace("@BASE@", mBase.toString())
                .replace("@PORT@", Integer.toString(port))
                .replace("@PLUGINS@", Paths.get("stubs/prosody").toAbsolutePath().toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** Creates the account, or sets its password if it exists; works while the server runs. */
    public void register(String user, String password) throws Exception {
        Process p = new ProcessBuilder(Arrays.asList("prosodyctl", "--config", mConfig.toString(),
                "register", user, DOMAIN, password)).redirectErrorStream(true).start();
        // All output is read to end of stream before waiting, so prosodyctl cannot stall on a full
        // pipe, and the text goes into the exception.
        String out = new String(readAll(p), StandardCharsets.UTF_8);
        // A run that takes longer than 30 s or exits with a nonzero code throws.
        if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IllegalStateException("prosodyctl register " + user + " failed:\n" + out);
        }
    }

    /** Starts the server and waits until it accepts connections. */
    public void start() throws Exception {
        // -F keeps Prosody in the foreground, so mProcess is the server itself and destroy in stop
        // reaches it.
        mProcess = new ProcessBuilder("prosody", "--config", mConfig.toString(), "-F")
                .redirectErrorStream(true).redirectOutput(mBase.resolve("console.out").toFile()).start();
        // The 15 s deadline covers every attempt; each attempt allows 200 ms to connect and sleeps
        // 50 ms on failure.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // A server that died, for example from a config error, fails at once instead of
            // waiting out the deadline.
            if (!mProcess.isAlive()) {
                throw new IllegalStateException("prosody exited " + mProcess.exitValue() + ", see " + mBase);
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("prosody not listening on " + port + ", see " + mBase);
    }

    public void stop() throws InterruptedException {
        if (mProcess == null) {
            return;
        }
        // The process first gets a plain destroy and 5 s to exit; only after that is it killed
        // forcibly.
        mProcess.destroy();
        if (!mProcess.waitFor(5, TimeUnit.SECONDS)) {
            mProcess.destroyForcibly().waitFor();
        }
    }

    private static byte[] readAll(Process p) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = p.getInputStream().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
