package com.evririo.sales.viewmodel

import com.evririo.sales.data.df.ImageItem
import com.evririo.sales.pdf.ImageSelectionPart

/**
 * Carries only the file and name of the image into the PDF selection part.
 */
fun ImageItem.toSelection() = ImageSelectionPart(file, name)
