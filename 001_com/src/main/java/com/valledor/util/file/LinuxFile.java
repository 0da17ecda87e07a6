/*
 * Models one file or directory as ls prints it, and changes it by running root shell commands
 * through RootCmdUtils. fromPath and listFiles run ls -ld or ls -l, and parseFromLsLine turns each
 * output line into an object; the constructor then derives the numeric mode and the file or
 * directory flags from the permission string. Each change builds a command with buildCmd, which
 * single-quotes every argument, and runs it silently. The matching field is updated only when the
 * exit code is 0. Fields are never re-read from disk, so they hold the last listing or the last
 * successful change.
 */
package com.valledor.util.file;

import com.valledor.util.RootCmdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用shell命令实现Linux文件操作
 *
 * 需要root权限
 */

public class LinuxFile {
    /**
     * 路径
     */
    public String path;

    /**
     * 权限
     */
    public String permission;

    /**
     * 数字权限 eg: 777
     */
    public String permissionInt;

    /**
     * 拥有者
     */
    public String owner;

    /**
     * 所在组
     */
    public String group;

    /**
     * 是否是目录
     */
    public boolean isDirectory;

    /**
     * 是否是文件
     */
    public boolean isFile;


    /**
     * Fields are stored as given; only permission is parsed further, so a string not exactly 10
     * characters long leaves permissionInt null and both type flags false.
     */
    public LinuxFile(String path, String permission, String owner, String group) {
        this.path = path;
        this.permission = permission;
        this.owner = owner;
        this.group = group;
        parsePermission();
    }

    /**
     * 解析数字权限及确定是文件或是目录
     */
    private void parsePermission() {
        // A full ls mode string is one type character followed by three rwx triples; any other
        // length skips parsing.
        if (permission.length() != 10) {
            return;
        }
        char[] cs = permission.toCharArray();
        isDirectory = cs[0] == 'd';
        isFile = !isDirectory;
        StringBuilder builder = new StringBuilder();

        int t;
        // Triple i sits at characters 3i+1 to 3i+3, and each set bit adds 4, 2 or 1; for example
        // "-rwxr-x---" gives 7, 5 and 0, so permissionInt becomes "750".
        for (int i = 0; i < 3; i++) {
            t = 0;
            if (cs[i * 3 + 1] == 'r') {
                t += 4;
            }
            if (cs[i * 3 + 2] == 'w') {
                t += 2;
            }
            if (cs[i * 3 + 3] == 'x') {
                t += 1;
            }

            builder.append(t);
        }
        permissionInt = builder.toString();
    }

    /**
     * 判断是否存在
     */
    public boolean exists() {
        // True only when ls -ld on the current path yields a line that parses as a file or
        // directory.
        return LinuxFile.fromPath(path) != null;
    }

    /**
     * 删除文件
     */
    public boolean delete() {
        // isDirectory comes from the last listing; rm needs -r to remove a directory with its
        // contents.
        if (isDirectory) {
            return runRootCmdSilent("rm", "-r", path) == 0;
        } else {
            return runRootCmdSilent("rm", path) == 0;
        }
    }

    /**
     * 重命名
     *
     * @param newName 新的名字
     */
    public boolean rename(String newName) {
        // getParent ends with '/', so the name is appended directly, e.g. "/data/a.txt" renamed to
        // "b.txt" becomes "/data/b.txt"; path changes only if mv exits with 0.
        String newPath = this.getParent() + newName;
        int result = runRootCmdSilent("mv", path, newPath);
        if (result == 0) {
            path = newPath;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 拷贝到目标地址
     *
     * @param destPath 目标路径
     * @return true表示成功
     */
    public boolean copyTo(String destPath) {
        // cp -r copies directories recursively; this object keeps pointing at the source path.
        int result = runRootCmdSilent("cp", "-r", path, destPath);
        return result == 0;
    }

    /**
     * 获取文件名称(目录返回不带'/'的名字)
     */
    public String getName() {
        int length = path.length();
        if (length < 2) {
            return "";
        }

        // The backward scan starts one character before the end so that a directory's trailing '/'
        // is skipped; "/data/dir/" stops at index 5 and returns "dir".
        int p = length - 2;
        while (path.charAt(p) != '/' && p > 0) {
            --p;
        }
        return path.substring(p + 1, path.charAt(length - 1) == '/' ? length - 1 : length);
    }

    /**
     * 获取父目录的路径,结尾带'/'
     */
    public String getParent() {
        int length = path.length();
        if (length < 2) {
            return "";
        }

        // Same backward scan as getName, but the parent keeps its trailing '/', so "/data/dir/"
        // gives "/data/".
        int p = length - 2;
        while (path.charAt(p) != '/' && p > 0) {
            --p;
        }
        return path.substring(0, p + 1);
    }

    /**
     * 设置权限
     *
     * @param permission 权限
     */
    public boolean setPermission(String permission) {
        // The numeric mode is stored as passed; the symbolic form is rebuilt only for three digits
        // 0-7 and keeps the old type character.
        int result = runRootCmdSilent("chmod", permission, path);
        if (result == 0) {
            this.permissionInt = permission;
            String per = permissionIntToPermission(permission);
            if (per != null) {
                this.permission = this.permission.charAt(0) + per;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置拥有者
     *
     * @param owner 拥有者
     */
    public boolean setOwner(String owner) {
        // The owner is stored only after chown exits with 0.
        int result = runRootCmdSilent("chown", owner, path);
        if (result == 0) {
            this.owner = owner;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置所在组(Group)
     *
     * @param group 所在组
     */
    public boolean setGroup(String group) {
        // The group is stored only after chgrp exits with 0.
        int result = runRootCmdSilent("chgrp", group, path);
        if (result == 0) {
            this.group = group;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 遍历文件树(包含当前文件对象)
     *
     * @return 所有子文件的列表
     */
    public List<LinuxFile> traverse() {
        // Each directory's entries are added together before any of its subdirectories is
        // descended into.
        List<LinuxFile> result = new ArrayList<>();
        result.add(this);

        if (isDirectory) {
            traverse(this, result);
        }
        return result;
    }

    private static void traverse(LinuxFile file, List<LinuxFile> result) {
        List<LinuxFile> list = file.listFiles();
        if (list == null) {
            return;
        }
        result.addAll(list);
        for (LinuxFile f : list) {
            // An entry whose path equals its directory's path is not descended into.
            if (f.path.equals(file.path)) {
                continue;
            }
            if (f.isDirectory) {
                traverse(f, result);
            }
        }
    }

    /**
     * 查看当前目录下的所有文件
     *
     * @return 列表
     */
    public List<LinuxFile> listFiles() {
        List<LinuxFile> result = new ArrayList<>();
        // isFile is false both for a directory and for an unparsed permission string, so only a
        // known file skips running ls.
        if (isFile) {
            return result;
        }
        String s = runRootCmd("ls", "-l", this.path);
        if (s == null || s.length() == 0) {
            return result;
        }
        // ls -l on a directory prints a "total" line first; any other output, such as error text,
        // yields an empty list.
        if (!s.startsWith("total ")) {
            return result;
        }
        String[] arr = s.split("\n");
        // 从1开始(第一行是 total XX)
        for (int i = 1; i < arr.length; ++i) {
            // Parsing with this directory as parent gives each entry a full path; lines that do
            // not parse, such as ones starting with 'l', are dropped.
            LinuxFile file = parseFromLsLine(this.path, arr[i]);
            if (file != null) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * 转换为Java中的File对象
     */
    public File toFile() {
        return new File(path);
    }

    @Override
    public String toString() {
        return "LinuxFile{" +
                "path='" + path + '\'' +
                ", permission='" + permission + '\'' +
                ", permissionInt='" + permissionInt + '\'' +
                ", owner='" + owner + '\'' +
                ", group='" + group + '\'' +
                ", isDirectory=" + isDirectory +
                ", isFile=" + isFile +
                '}';
    }

    /**
     * 创建文件或是获取文件
     */
    public static LinuxFile getOrCreateFile(String path) {
        // Returns the existing entry if ls finds one; otherwise touches the path and lists it
        // again, or returns null when touch fails.
        LinuxFile file = LinuxFile.fromPath(path);
        if (file != null) {
            return file;
        }
        int result = runRootCmdSilent("touch ", path);
        if (result == 0) {
            return LinuxFile.fromPath(path);
        } else {
            return null;
        }
    }

    /**
     * 创建文件夹或是获取文件夹
     */
    public static LinuxFile getOrCreateDir(String path) {
        LinuxFile file = LinuxFile.fromPath(path);
        if (file != null) {
            return file;
        }
        int result = runRootCmdSilent("mkdir ", path);
        if (result == 0) {
            return LinuxFile.fromPath(path);
        } else {
            return null;
        }
    }

    public static LinuxFile getOrCreateDirs(String path) {
        LinuxFile file = LinuxFile.fromPath(path);
        if (file != null) {
            return file;
        }
        // mkdir -p also creates missing parent directories.
        int result = runRootCmdSilent("mkdir ", "-p", path);
        if (result == 0) {
            return LinuxFile.fromPath(path);
        } else {
            return null;
        }
    }

    /**
     * 通过文件的绝对路径获得一个LinuxFile对象
     */
    public static LinuxFile fromPath(String path) {
        // ls -ld lists the path itself rather than its contents, and no parent is passed, so the
        // name is taken as ls prints it.
        return parseFromLsLine(null, runRootCmd("ls", "-ld", path));
    }

    /**
     * 从ls -l 产生的一行解析出文件对象
     *
     * @param line "-rw-r--r--    1 root     root                   0 1468315220 com.example.test"
     */
    private static LinuxFile parseFromLsLine(String parentPath, String line) {
        // Only regular-file and directory lines pass; a "total" line or error text is rejected
        // here.
        if (line.length() == 0 || (line.charAt(0) != '-' && line.charAt(0) != 'd')) {
            return null;
        }
        String[] arr = line.split("\\s+");
        // Seven tokens cover mode, link count, owner, group, size, at least one date token and a
        // name.
        if (arr.length < 7) {
            return null;
        }
        String permission = arr[0];
        String owner = arr[2];
        String group = arr[3];
        String path;
        // 符号链接
        if ("->".equals(arr[arr.length - 2])) {
            // When the second-to-last token is "->", the token before it is taken as the name.
            path = arr[arr.length - 3];
        } else {
            // The name is the rest of the line after the time, so a name with spaces stays whole.
            int nameIndex = nameIndex(arr);
            // With tokens mode, 1, root, root, 0, 1468315220, my, file, nameIndex is 6, and a
            // split limited to 7 pieces leaves "my file" whole in the last piece.
            path = line.split("\\s+", nameIndex + 1)[nameIndex];
        }
        if (parentPath != null) {
            // Joins with exactly one '/', whether or not parentPath already ends with one.
            if (parentPath.charAt(parentPath.length() - 1) == '/') {
                path = parentPath + path;
            } else {
                path = parentPath + "/" + path;
            }
        }
        return new LinuxFile(path, permission, owner, group);
    }

    /**
     * Index of the name's first token: the one after the time that ends the date, which ls prints
     * as "HH:mm", a year or seconds since the epoch; the last token when none is found.
     */
    private static int nameIndex(String[] arr) {
        // The search starts at index 5, the first token after the size, and stops before the last
        // token so that one token always remains for the name; in "Jul 12 10:20 a" only "10:20"
        // matches, so the name starts right after it.
        for (int i = 5; i < arr.length - 1; i++) {
            if (arr[i].matches("\\d{1,2}:\\d{2}(:\\d{2})?|\\d{4}|\\d{9,}")) {
                return i + 1;
            }
        }
        return arr.length - 1;
    }

    /**
     * 拼接shell命令
     *
     * @param cmd  要运行的命令
     * @param args 命令行参数
     * @return 以空格连接的命令字符串
     */
    private static String buildCmd(String cmd, String... args) {
        // The command word is appended unquoted; each argument is quoted on its own and preceded
        // by one space.
        StringBuilder builder = new StringBuilder(cmd);
        for (String s : args) {
            builder.append(' ');
            builder.append(quoteArg(s));
        }
        return builder.toString();
    }

    /**
     * 用单引号包裹参数, 使shell按字面值处理
     */
    private static String quoteArg(String arg) {
        // Each embedded single quote ends the quoted text, adds an escaped quote and reopens it,
        // so it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    private static int runRootCmdSilent(String cmd, String... args) {
        // Returns the exit code; every caller in this class treats 0 as success.
        return RootCmdUtils.execRootCmdSilent(buildCmd(cmd, args));
    }

    private static String runRootCmd(String cmd, String... args) {
        // Returns the command output, which the ls callers check for null or empty and split into
        // lines.
        return RootCmdUtils.execRootCmd(buildCmd(cmd, args));
    }

    /**
     * 由'777'类型的权限转换为'rwxrwxrwx'类型的权限
     *
     * @param permissionInt 数字权限
     * @return 返回权限 可能为空
     */
    private static String permissionIntToPermission(String permissionInt) {
        // Each digit 0-7 maps to one rwx triple; "755" gives "rwxr-xr-x", while "0755" or a digit
        // 8 gives null.
        if (permissionInt.length() != 3) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 3; i++) {
            switch (permissionInt.charAt(i)) {
                case '0':
                    builder.append("---");
                    break;
                case '1':
                    builder.append("--x");
                    break;
                case '2':
                    builder.append("-w-");
                    break;
                case '3':
                    builder.append("-wx");
                    break;
                case '4':
                    builder.append("r--");
                    break;
                case '5':
                    builder.append("r-x");
                    break;
                case '6':
                    builder.append("rw-");
                    break;
                case '7':
                    builder.append("rwx");
                    break;
                default:
                    return null;
            }
        }
        return builder.toString();
    }
}
