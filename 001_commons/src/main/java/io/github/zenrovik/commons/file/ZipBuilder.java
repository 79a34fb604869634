/*
 * Writes a zip archive to a stream while tracking a current folder, so entries can be added with
 * paths relative to it. Folders form a stack of Nodes linked by prev: addDir pushes a node holding
 * the full path and writes a folder entry, addFile writes under the current path, and
 * returnParentDir pops back one level. close finishes the archive and closes the underlying
 * stream.
 */
package io.github.zenrovik.commons.file;

import java.io.IOException;
import java.io.OutputStream;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

@Slf4j
public class ZipBuilder implements AutoCloseable {

    /**
     * Top of the folder stack; null means the archive root.
     */
    private Node current = null;

    private ZipArchiveOutputStream zipArchiveOutputStream;

    private ZipBuilder() {
    }

    public static ZipBuilder getInstance(OutputStream outputStream) {
        ZipBuilder zipBuilder = new ZipBuilder();
        zipBuilder.zipArchiveOutputStream = new ZipArchiveOutputStream(outputStream);
        return zipBuilder;
    }

    public ZipBuilder addDir(String fileName) throws IOException {
        Node newNode = new Node(fileName);

        if (current != null) {
            log.info("在文件夹[{}]中创建文件夹:{}", this.current.data, fileName);
            // Stores the whole path, so addDir("a") then addDir("b") gives "a\b" and writes the
            // entry "a\b\".
            newNode.data = this.current.data + "\\" + newNode.data;
            newNode.prev = current;
        } else {
            log.info("在根目录中创建文件夹:{}", fileName);
        }
        this.current = newNode;

        // Entry names are encoded in GBK, set again before each entry.
        zipArchiveOutputStream.setEncoding("gbk");
        // Written as an entry with no content whose name ends in a backslash.
        zipArchiveOutputStream.putArchiveEntry(new ZipArchiveEntry(current.data + "\\"));
        zipArchiveOutputStream.closeArchiveEntry();
        return this;
    }

    public ZipBuilder addFile(String fileNameSuffix, byte[] bytes) throws IOException {
        if (current != null) {
            log.info("在文件夹[{}]中创建文件:{}", this.current.data, fileNameSuffix);
        } else {
            log.info("在根目录中创建文件:{}", fileNameSuffix);
        }
        zipArchiveOutputStream.setEncoding("gbk");
        // With current "a\b", addFile("x.txt", bytes) writes the entry "a\b\x.txt"; at the root
        // the name is used as given.
        zipArchiveOutputStream.putArchiveEntry(new ZipArchiveEntry(current == null ? fileNameSuffix : current.data + "\\" + fileNameSuffix));
        zipArchiveOutputStream.write(bytes);
        zipArchiveOutputStream.closeArchiveEntry();
        return this;
    }

    /**
     * Moves current to its prev, e.g. from "a\b" back to "a" and from "a" to the root; at the root
     * it only logs.
     */
    public ZipBuilder returnParentDir() {
        if (current == null) {
            log.info("当前处于根目录,无法返回上级目录");
            return this;
        }
        Node temp = current;
        current = current.prev;
        if (current != null) {
            log.info("当前处于目录[{}],返回上级目录:{}", temp.data, current.data);
        } else {
            log.info("当前处于目录[{}],返回根目录", temp.data);
        }

        return this;
    }

    @Override
    public void close() throws IOException {
        zipArchiveOutputStream.close();
    }

    @Data
    private static class Node {
        /**
         * Full path from the root, not just this folder's name.
         */
        String data;
        Node prev;

        Node(String data) {
            this.data = data;
            this.prev = null;
        }
    }
}
