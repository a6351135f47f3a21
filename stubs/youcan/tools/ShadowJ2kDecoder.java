// Stand-in for the native library "j2k" behind youcan.tools.J2kDecoder, which can't be had: a
// Robolectric shadow whose toBitmap decodes the JPEG 2000 file with ImageIO's served JPEG 2000
// plug-in (jai-imageio-jpeg2000) and writes it as a BMP. Registered in robolectric.properties.
package youcan.tools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(J2kDecoder.class)
public class ShadowJ2kDecoder {

	/** Decodes inputFileName (JP2) into outputFileName (BMP); returns the output's name. */
	@Implementation
	protected static String toBitmap(String inputFileName, String outputFileName) throws IOException {
		BufferedImage jp2 = ImageIO.read(new File(inputFileName));
		// BMP takes no alpha: copy into plain RGB
		BufferedImage rgb = new BufferedImage(jp2.getWidth(), jp2.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(jp2, 0, 0, null);
		ImageIO.write(rgb, "bmp", new File(outputFileName));
		return outputFileName;
	}
}
