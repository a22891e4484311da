// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.view;

/** Type only: appears in PDFLayoutView.PDFLayoutListener.OnPDFAnnotTapped. */
public final class VPage {
    private VPage() {}
}
