/*
 * Comparator for java.io.File that decides the order from the directory flag first and compares
 * names only when both files are of the same kind.
 */
package com.torreza.vault.getfiles;

import java.io.File;
import java.util.Comparator;

/**
 * Folders first, then by name, ignoring case.
 */
public class Add_File_Comprator implements Comparator<File> {

    @Override
    public int compare(File file_1, File file_2) {
        if (file_1.isDirectory() != file_2.isDirectory()) {
            // Example: a folder compared with a plain file gives -1, so the folder sorts ahead of
            // it.
            return file_1.isDirectory() ? -1 : 1;
        }
        return file_1.getName().compareToIgnoreCase(file_2.getName());
    }
}
