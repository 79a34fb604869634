/*
 * Builds a zip with nested folders through ZipBuilder's chained calls and reads it back to check
 * each entry's full path and content; directory entries appear with a trailing slash and empty
 * content.
 */
package io.github.zenrovik.commons.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class ZipBuilderTest {

    @Test
    void putsEachEntryUnderTheFolderItWasAddedIn() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipBuilder zipBuilder = ZipBuilder.getInstance(out)) {
            // The first returnParentDir is issued at the root, and the expected map shows it has
            // no effect; each later one steps up a single folder, so c.txt lands in 总部 and 根.txt
            // at the root.
            zipBuilder.returnParentDir()
                    .addDir("总部").addFile("a.txt", "A".getBytes())
                    .addDir("研发").addFile("b.txt", "B".getBytes())
                    .returnParentDir().addFile("c.txt", "C".getBytes())
                    .returnParentDir().addFile("根.txt", "R".getBytes());
        }

        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()), Charset.forName("GBK"))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes()));
            }
        }
        // Map equality ignores order, so only entry names and contents are checked, not the order
        // of entries.
        assertEquals(Map.of("总部/", "", "总部/a.txt", "A", "总部/研发/", "", "总部/研发/b.txt", "B",
                "总部/c.txt", "C", "根.txt", "R"), entries);
    }
}
