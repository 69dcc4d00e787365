/*
 * Unpacks every file ending in .aar in the folder named by the first argument into a subfolder of
 * the second argument named after that file, so lib.aar goes to OUT/lib. Each archive entry is
 * resolved under that subfolder. Directories are created as they are met, and files are copied
 * over any file already there.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: unpacks each NAME.aar of a folder into OUT/NAME (classes.jar, res/, AndroidManifest.xml).
 * Arguments: the folder of AARs, the output folder.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
        for (File aar : aars) {
            // Dropping the last four characters strips ".aar". Normalizing gives the startsWith
            // test below a clean path to compare against.
            Path out = Path.of(args[1], aar.getName().substring(0, aar.getName().length() - 4)).normalize();
            try (ZipFile zip = new ZipFile(aar)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    Path target = out.resolve(entry.getName()).normalize();
                    // An entry whose normalized path leads outside the subfolder, such as one
                    // beginning with ../, is skipped and nothing is written for it.
                    if (!target.startsWith(out)) continue;
                    if (entry.isDirectory()) {
                        Files.createDirectories(target);
                        continue;
                    }
                    // Parent folders are made first because an archive need not list a directory
                    // entry before the files inside it.
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        // REPLACE_EXISTING lets a second run overwrite the files left by an
                        // earlier one instead of failing.
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
