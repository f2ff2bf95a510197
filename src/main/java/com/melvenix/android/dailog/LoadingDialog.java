package com.melvenix.android.dailog;

/**
 * A "please wait" dialog; the screens show theirs through LoadingDialogHelper.
 */
public class LoadingDialog {
}
