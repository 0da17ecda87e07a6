package com.valledor.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * 通过 su 执行 root 命令
 * <p>
 * The command is written to the stdin of a root shell followed by "exit", so the shell's exit code
 * is the command's.
 * </p>
 */
public class RootCmdUtils {
    /**
     * Only a granted root is remembered; without it every call asks su again.
     */
    private static volatile boolean sHaveRoot = false;

    /**
     * 判断是否具有root权限
     */
    public static boolean haveRoot() {
        if (!sHaveRoot) {
            // "echo test" exits 0 only when su ran the shell. Denial, a missing su and the -1
            // failure value all count as no root.
            sHaveRoot = execRootCmdSilent("echo test") == 0;
        }
        return sHaveRoot;
    }

    /**
     * 执行命令并返回标准输出, 各行以 '\n' 连接; 无法执行时返回空字符串
     */
    public static String execRootCmd(String cmd) {
        StringBuilder result = new StringBuilder();
        Process process = null;
        try {
            process = startRootShell(cmd);
            // Stdout is read to end of stream before waitFor, so a long output cannot fill the
            // pipe while we wait.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The newline goes only between lines, so there is no trailing newline and no
                    // output gives "".
                    if (result.length() > 0) {
                        result.append('\n');
                    }
                    result.append(line);
                }
            }
            // The exit code is discarded here; a failing command still returns whatever it
            // printed.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // This runs in finally, so the su process is also destroyed when reading throws.
                process.destroy();
            }
        }
        return result.toString();
    }

    /**
     * 执行命令, 不关注输出
     *
     * @return 命令的退出码, 无法执行时返回 -1
     */
    public static int execRootCmdSilent(String cmd) {
        Process process = null;
        try {
            process = startRootShell(cmd);
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            // An interrupted wait also lands here, so -1 cannot be told apart from a failed su
            // start.
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static Process startRootShell(String cmd) throws java.io.IOException {
        // Throws IOException when su cannot be started; both callers turn that into their failure
        // value.
        Process process = Runtime.getRuntime().exec("su");
        PrintWriter writer = new PrintWriter(process.getOutputStream());
        writer.println(cmd);
        writer.println("exit");
        writer.flush();
        // closing stdin lets the shell see end of input
        writer.close();
        return process;
    }
}
