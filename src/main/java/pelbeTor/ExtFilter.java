/*
 * File chooser filter that matches a file-name suffix, ignoring case, and lists directories.
 */
package pelbeTor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that accepts files with a specified extension.
 */
public class ExtFilter extends FileFilter {

    private String description;
    private String extension;

    public ExtFilter(String ext, String descr) {
        extension = ext.toLowerCase();
        description = descr;
    }

    public boolean accept(File f) {
        // Directories always pass, so the chooser can still navigate into folders.
        if (f.isDirectory())
            return true;
        return f.getName().toLowerCase().endsWith(extension);
    }

    public String getDescription() {
        return description;
    }
}
