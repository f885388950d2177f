/*
 * Callback given a zip input stream and one of its entries; it may throw any exception.
 */
package com.company.product.utils.zip;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public interface ZipEntryProcessingClosure {

	void process(ZipInputStream zis, ZipEntry ze) throws Exception;
}
