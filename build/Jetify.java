/*
 * Reads each .class entry of the jar named by the first argument, renames type references in it
 * through an ASM ClassRemapper, and writes the result under the folder named by the second
 * argument, at the entry's own path. ClassReader feeds the class through the anonymous Remapper
 * into a ClassWriter, whose bytes are then written to disk. Entries that are not .class files,
 * such as resources and the manifest, are skipped and not copied.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Writes the classes of a jar built on the old support library into a folder, with
 * android.support.v4.app renamed to androidx.fragment.app (what Gradle's jetifier does).
 * Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java IN.jar OUT_FOLDER
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                // The prefix "android/support/v4/app/" is 23 characters long, so substring(23)
                // keeps the rest: "android/support/v4/app/Fragment" becomes
                // "androidx/fragment/app/Fragment". Names without the prefix pass through
                // unchanged.
                return name.startsWith("android/support/v4/app/")
                        ? "androidx/fragment/app/" + name.substring(23) : name;
            }
        };
        try (ZipFile jar = new ZipFile(args[0])) {
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().endsWith(".class")) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    // With flags 0 the writer computes neither frames nor max stack sizes; those
                    // are carried over from the input class as read.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(in).accept(new ClassRemapper(writer, remapper), 0);
                    File out = new File(args[1], entry.getName());
                    // Entry names include their package folders, so the parent folders must exist
                    // before the write; mkdirs does nothing when they already exist.
                    out.getParentFile().mkdirs();
                    Files.write(out.toPath(), writer.toByteArray());
                }
            }
        }
    }
}
