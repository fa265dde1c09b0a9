package com.sylelin.tic.util;

import java.io.File;

/**
 * A file part of a multipart form: its file name, the file, the form field and the content type.
 */
public class FormFile {
    final String fileName;
    final File file;
    final String parameterName;
    final String contentType;

    public FormFile(String fileName, File file, String parameterName, String contentType) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }
}
