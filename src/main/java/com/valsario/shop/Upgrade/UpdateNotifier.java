/*
 * Display contract for the update states, from the no-network prompt and download progress to the
 * download result and the install step.
 */
package com.valsario.shop.Upgrade;

public interface UpdateNotifier {
    void release();

    void showDownloadStart();

    void showInstallResult(boolean md5Equal);

    void showPrompt();

    void showProgress(int progress);

    void showResult(boolean success);
}
