/*
 * Gives downloaded import files stable local names by hashing their URL and keeping a known file
 * type suffix; the other delegate callbacks do nothing.
 */
package cz.jalmevel.cityguide.action;

import java.net.URL;
import java.util.Set;

import org.importer.ImportProgress;
import org.importer.ImporterDelegate;
import org.importer.utils.ImportUtils;

public class JMImporterDelegate implements ImporterDelegate {

    @Override
    public void addData(Set syncObjects) {

    }

    @Override
    public void retreiveData(Set syncObjects) {

    }

    @Override
    public String resolveImportFileName(URL url) {

        String fileName = null;

        if (null != url) {

            String importFilePath = url.toString();

            String resultSuffix = "";

            // Endings are checked before substrings, so a URL ending in .png that contains .pdf
            // earlier still gets .png. Example: a.pdf?v=2 ends with none of them but contains
            // .pdf, giving .pdf.
            if (importFilePath.toLowerCase().endsWith(".pdf")) {
                resultSuffix = ".pdf";
            } else if (importFilePath.toLowerCase().endsWith(".jpg")) {
                resultSuffix = ".jpg";
            } else if (importFilePath.toLowerCase().endsWith(".jpeg")) {
                resultSuffix = ".jpeg";
            } else if (importFilePath.toLowerCase().endsWith(".png")) {
                resultSuffix = ".png";
            } else if (importFilePath.toLowerCase().contains(".pdf")) {
                resultSuffix = ".pdf";
            } else if (importFilePath.toLowerCase().contains(".jpg")) {
                resultSuffix = ".jpg";
            } else if (importFilePath.toLowerCase().contains(".jpeg")) {
                resultSuffix = ".jpeg";
            } else if (importFilePath.toLowerCase().contains(".png")) {
                resultSuffix = ".png";
            }

            fileName = ImportUtils.md5(importFilePath) + resultSuffix;
        }

        return fileName;
    }

    @Override
    public void onProgress(ImportProgress importProgress) {

    }
}
