package com.ca.cdd.plugins.github;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The controller tests' GitHub: a temporary ROOT of git repositories served by the stand-in of
 * stubs/github, started once as a process on a free port with the token TOKEN.
 * <ul>
 * <li>alice (a user): proj, whose main runs base, modify, rename, remove, add, change and a merge
 * of branch feature (feature: one commit adding f.txt); branches release-1 and release-2 too</li>
 * <li>acme (an organization): 101 empty repositories repo-000 to repo-100</li>
 * </ul>
 */
public class GitHubFixture {
    public static final String TOKEN = "s3cret";
    /**
     * 2026-01-01T00:00:00Z, the date of proj's first commit; each commit is a minute after the one
     * before.
     */
    public static final long FIRST_COMMIT_SECONDS = 1767225600L;

    private static final Map<String, String> SHAS = new HashMap<>();
    private static Path root;
    private static String url;

    public static synchronized String url() {
        if (url == null) {
            try {
                start();
            } catch (Exception e) {
                throw new IllegalStateException("The GitHub stand-in did not start", e);
            }
        }
        return url;
    }

    /**
     * The sha of proj's commit of that label, e.g. "base" or "merge".
     */
    public static String sha(String label) {
        url();
        return SHAS.get(label);
    }

    /**
     * Endpoint properties with the stand-in's url and token, and the owner unless it is null.
     */
    public static Map<String, String> endpoint(String owner) {
        Map<String, String> properties = new HashMap<>();
        properties.put("url", url());
        properties.put("username", "tester");
        properties.put("password", TOKEN);
        if (owner != null) {
            properties.put("owner", owner);
        }
        return properties;
    }

    private static void start() throws Exception {
        root = Files.createTempDirectory("github-root");
        Path acme = Files.createDirectories(root.resolve("acme"));
        Files.createFile(acme.resolve(".organization"));
        for (int i = 0; i <= 100; i++) {
            git(acme, "init", "-q", "--bare", String.format("repo-%03d", i));
        }

        Path proj = Files.createDirectories(root.resolve("alice/proj"));
        git(proj, "init", "-q", "-b", "main");
        write(proj, "a.txt", "one\n");
        write(proj, "b.txt", "bee\n");
        commit(proj, "base", "first");
        write(proj, "a.txt", "one\ntwo\nthree\n");
        commit(proj, "modify", "add to a");
        git(proj, "mv", "b.txt", "c.txt");
        commit(proj, "rename", "rename b to c");
        git(proj, "checkout", "-q", "-b", "feature");
        write(proj, "f.txt", "feature\n");
        commit(proj, "feature", "add f");
        git(proj, "checkout", "-q", "main");
        git(proj, "rm", "-q", "a.txt");
        commit(proj, "remove", "remove a");
        write(proj, "g.txt", "g\n");
        commit(proj, "add", "add g");
        write(proj, "g.txt", "h\n");
        commit(proj, "change", "change g\n\nwith a body");
        git(proj, "merge", "-q", "--no-ff", "--no-edit", "feature");
        SHAS.put("merge", git(proj, "rev-parse", "HEAD"));
        git(proj, "branch", "release-1");
        git(proj, "branch", "release-2");

        Process standIn = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/github/GitHubApiStandIn.java", root.toString(), "0", TOKEN).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(standIn)));
        BufferedReader output = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8));
        String line = output.readLine();
        if (line == null || !line.startsWith("listening on ")) {
            throw new IllegalStateException("The stand-in said: " + line);
        }
        url = line.substring("listening on ".length());
    }

    private static void stop(Process standIn) {
        standIn.destroy();
        try (Stream<Path> paths = Files.walk(root)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (Exception e) {
            // a temporary folder left behind harms nothing
        }
    }

    private static void write(Path repository, String file, String content) throws Exception {
        Files.write(repository.resolve(file), content.getBytes(StandardCharsets.UTF_8));
    }

    private static void commit(Path repository, String label, String message) throws Exception {
        git(repository, "add", "-A");
        git(repository, "commit", "-q", "-m", message);
        SHAS.put(label, git(repository, "rev-parse", "HEAD"));
    }

    /**
     * Runs git in dir with its own identity and the date of the next commit.
     */
    private static String git(Path dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("git", "-c", "user.name=Tester", "-c", "user.email=tester@example.org"));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        String date = (FIRST_COMMIT_SECONDS + 60L * SHAS.size()) + " +0000";
        builder.environment().put("GIT_AUTHOR_DATE", date);
        builder.environment().put("GIT_COMMITTER_DATE", date);
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (process.waitFor() != 0) {
            throw new IllegalStateException(command + ": " + output);
        }
        return output;
    }
}
