/*
 * Checks HttpClient.exportZip in both outcomes: a normal export answered as a zip download, and a
 * failing consumer answered with a plain-text error file, both with status 200.
 */
package io.github.zenrovik.commons.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.junit.jupiter.api.Test;

class HttpClientTest {

    @Test
    void answersTheZipAsADownload() throws Exception {
        // The consumer cannot throw checked exceptions, so the IOException declared by addFile is
        // wrapped.
        ResponseEntity<byte[]> response = HttpClient.exportZip("报表 1", zipBuilder -> {
            try {
                zipBuilder.addFile("a.txt", "A".getBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        assertEquals(200, response.getStatusCode().value());
        // The file name is URL-encoded from UTF-8 with the space turned into + and .zip appended:
        // 报表 1 becomes %E6%8A%A5%E8%A1%A8+1.zip.
        assertEquals("attachment; filename=%E6%8A%A5%E8%A1%A8+1.zip",
                response.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(response.getBody()))) {
            assertEquals("a.txt", in.getNextEntry().getName());
            assertEquals("A", new String(in.readAllBytes()));
        }
    }

    @Test
    void answersErrorTxtWhenTheConsumerThrows() {
        ResponseEntity<byte[]> response = HttpClient.exportZip("报表", zipBuilder -> {
            throw new IllegalStateException("没有数据");
        });

        assertEquals(200, response.getStatusCode().value());
        assertEquals("attachment; filename=error.txt", response.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
        // The body is the exception's class, a colon and its message, encoded as UTF-8; the
        // requested name is not used for the error file.
        assertEquals("class java.lang.IllegalStateException:没有数据", new String(response.getBody(), StandardCharsets.UTF_8));
    }
}
