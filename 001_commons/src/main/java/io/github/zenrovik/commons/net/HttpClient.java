/*
 * Builds a zip archive in memory through a caller-supplied ZipBuilder callback and returns it as a
 * Spring download response. Any exception while building yields instead a download named error.txt
 * holding the exception class and message.
 */
package io.github.zenrovik.commons.net;

import io.github.zenrovik.commons.file.ZipBuilder;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

@Slf4j
public class HttpClient {

    private HttpClient() {
    }

    /**
     * fileName gets ".zip" appended and is URL-encoded as UTF-8, so "my report" becomes
     * "my+report.zip".
     */
    public static ResponseEntity<byte[]> exportZip(String fileName, Consumer<ZipBuilder> zipBuilderConsumer) {
        log.info("导出压缩文件:{}", fileName);

        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             final ZipBuilder zipBuilder = ZipBuilder.getInstance(outputStream)) {
            zipBuilderConsumer.accept(zipBuilder);
            // finish the archive so its central directory is written before the bytes are taken
            zipBuilder.close();

            return ResponseEntity.ok()
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + URLEncoder.encode(fileName + ".zip", StandardCharsets.UTF_8))
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Still status 200, so callers tell failure apart only by the error.txt name and its
            // text, e.g. "class java.io.IOException:Stream closed".
            return ResponseEntity
                    .ok()
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=error.txt")
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body((e.getClass() + ":" + e.getMessage()).getBytes(StandardCharsets.UTF_8));

        }
    }
}
