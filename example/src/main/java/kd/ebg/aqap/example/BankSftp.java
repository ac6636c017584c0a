package kd.ebg.aqap.example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import bank.front.SftpBankServer;

/**
 * A run's SFTP bank ({@code "sftp": {"root": folder, "user": ..., "password": ..., "authorizedKeys": [...]}}):
 * the bank's SFTP stand-in serving a copy of the folder, this machine set up to trust it (a
 * known_hosts under a run home, {@code user.home}) and a run folder for the local oversea files
 * ({@code ebg.oversea.root}, unless set). Closing stops the server and puts the properties back.
 */
final class BankSftp implements AutoCloseable {

    private final SftpBankServer server;
    private final Path served;
    private final Set<Path> initial;
    private final String userHome;
    private final String overseaRoot;

    BankSftp(JSONObject sftp) throws IOException {
        served = Files.createTempDirectory("bank-sftp");
        // no root: the server starts empty
        Path source = sftp.getString("root") == null ? null : Paths.get(sftp.getString("root"));
        if (source != null && Files.isDirectory(source)) {
            try (Stream<Path> files = Files.walk(source)) {
                for (Path p : files.collect(Collectors.toList())) {
                    Path target = served.resolve(source.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(p, target);
                    }
                }
            }
        }
        initial = listFiles();
        server = new SftpBankServer(served, sftp.getString("user"), sftp.getString("password"));
        try {
            JSONArray keys = sftp.getJSONArray("authorizedKeys");
            if (keys != null) {
                for (Object key : keys) {
                    server.authorize(String.valueOf(key));
                }
            }
            Path home = Files.createTempDirectory("host-home");
            Files.createDirectories(home.resolve(".ssh"));
            Files.write(home.resolve(".ssh").resolve("known_hosts"), (server.knownHostsLine() + "\n").getBytes(StandardCharsets.UTF_8));
            userHome = System.setProperty("user.home", home.toString());
            overseaRoot = System.getProperty("ebg.oversea.root");
            if (overseaRoot == null) {
                System.setProperty("ebg.oversea.root", Files.createTempDirectory("oversea").toString());
            }
        } catch (IOException | RuntimeException e) {
            try {
                server.close();
            } catch (Exception s) {
                e.addSuppressed(s);
            }
            throw e;
        }
    }

    int getPort() {
        return server.getPort();
    }

    /** The files the bank received (not in the folder at start): path, then content. */
    List<String> received() throws IOException {
        List<String> out = new ArrayList<>();
        for (Path p : listFiles()) {
            if (!initial.contains(p)) {
                out.add("sftp " + served.relativize(p) + ":\n" + new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private Set<Path> listFiles() throws IOException {
        try (Stream<Path> files = Files.walk(served)) {
            return files.filter(Files::isRegularFile).sorted(Comparator.naturalOrder())
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        System.setProperty("user.home", userHome);
        if (overseaRoot == null) {
            System.clearProperty("ebg.oversea.root");
        }
    }
}
