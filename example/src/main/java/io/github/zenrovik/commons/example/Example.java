/*
 * Reads departments from the first sheet of the workbook at args[0], logs any validation failures,
 * builds a department tree and exports it as nested zip folders written to args[1]. The same Dept
 * objects pass through every step: ExcelReader fills id, name and parentId, the tree conversion
 * fills children, and printing and zipping walk those children recursively.
 */
package io.github.zenrovik.commons.example;

import io.github.zenrovik.commons.excel.DataParse;
import io.github.zenrovik.commons.excel.ExcelReader;
import io.github.zenrovik.commons.file.ZipBuilder;
import io.github.zenrovik.commons.net.HttpClient;
import io.github.zenrovik.commons.tree.TreeNodeBuilder;
import io.github.zenrovik.commons.tree.TreeOperations;
import io.github.zenrovik.commons.valid.Validator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jakarta.validation.Validation;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

/**
 * 示例: 读取部门表格, 校验每一行, 构建部门树, 按树导出压缩文件。
 * 参数: 表格路径 压缩文件路径
 */
@Slf4j
public class Example {

    /**
     * Lombok generates the getters and setters that serve as the column and tree method references
     * below.
     */
    @Data
    public static class Dept {
        @Validator(name = "编号", notnull = true)
        private String id;

        @Validator(name = "名称", notnull = true)
        private String name;

        private String parentId;

        private List<Dept> children;
    }

    public static void main(String[] args) throws IOException {
        List<Dept> depts = ExcelReader.getInstance(new FileInputStream(args[0])).read(0, reader -> reader
                .read(Dept::setId, 0, DataParse::stringValue)
                .read(Dept::setName, 1, DataParse::stringValue)
                .read(Dept::setParentId, 2, DataParse::stringValue), Dept::new);

        jakarta.validation.Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        for (Dept dept : depts) {
            // Failures are only logged; invalid rows still go into the tree.
            validator.validate(dept).forEach(violation -> log.info("编号{}校验不通过:{}", dept.getId(), violation.getMessage()));
        }

        TreeOperations<Dept> tree = TreeNodeBuilder.<Dept>builder()
                .id(Dept::getId).name(Dept::getName).parentId(Dept::getParentId).operations(depts);
        log.info("名称路径:{}", tree.getNameSumMap());
        // The identity mapping makes the roots the same Dept objects, with children set on them in
        // place.
        List<Dept> roots = tree.convertTargetTree(dept -> dept, Dept::setChildren);
        printTree(roots, "");

        // If addDirs throws, exportZip answers with an error.txt body instead of a zip, as
        // HttpClientTest shows, and that body is still written to args[1]; the logged
        // Content-Disposition tells which one was written.
        ResponseEntity<byte[]> response = HttpClient.exportZip("部门", zipBuilder -> addDirs(zipBuilder, roots));
        Files.write(Path.of(args[1]), response.getBody());
        log.info("已写入{}:{}", args[1], response.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
    }

    private static void printTree(List<Dept> depts, String indent) {
        for (Dept dept : depts) {
            log.info("部门树:{}{} {}", indent, dept.getId(), dept.getName());
            // The recursion needs every Dept to have a children list; the tree test shows the
            // conversion gives leaves an empty one.
            printTree(dept.getChildren(), indent + "  ");
        }
    }

    /**
     * 每个部门一个文件夹, 按树嵌套, 各含一个说明文件
     */
    private static void addDirs(ZipBuilder zipBuilder, List<Dept> depts) {
        try {
            for (Dept dept : depts) {
                zipBuilder.addDir(dept.getId() + "_" + dept.getName())
                        .addFile("部门.txt", dept.getName().getBytes(StandardCharsets.UTF_8));
                addDirs(zipBuilder, dept.getChildren());
                // Stepping back up after a department's subtree keeps its siblings in the same
                // parent folder.
                zipBuilder.returnParentDir();
            }
        } catch (IOException e) {
            // The exportZip consumer cannot throw checked exceptions, so the IOException is
            // wrapped.
            throw new UncheckedIOException(e);
        }
    }
}
