package org.importer;

/**
 * What the importer hands the delegate's onProgress after each command; the app's delegates
 * read nothing from it.
 */
public class ImportProgress {
}
