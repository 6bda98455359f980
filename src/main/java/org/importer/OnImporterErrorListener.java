package org.importer;

import org.importer.command.Command;

/**
 * Told about every command of an import document that fails.
 */
public interface OnImporterErrorListener {

    void onCommandErrorOccured(Command command, ImporterException exception);
}
