// Stand-in for TouchGallery (ru.truba.touchgallery): a buffered stream over an image of known length.
package ru.truba.touchgallery.TouchView;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class InputStreamWrapper extends BufferedInputStream {

	/** length is the stream's full size in bytes; the buffering itself does not need it. */
	public InputStreamWrapper(InputStream in, int bufferSize, long length) {
		super(in, bufferSize);
	}
}
