/*
 * Turns text into a PDF417 bit matrix. encode checks the format, sets up a PDF417 encoder from the
 * hints (compact mode, compaction, dimensions, charset) and reads the margin and error-correction
 * level, which default to 30 and 2. bitMatrixFromEncoder builds the symbol and rotates it when the
 * requested box and the symbol differ in orientation. It then picks the largest whole scale that
 * fits. bitMatrixFromBitArray copies the set cells into a matrix padded by the margin on every
 * side.
 */
package a9;

import com.google.zxing.pdf417.encoder.PDF417;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.nio.charset.Charset;
import java.util.Map;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;

/**
 * Renders a PDF417 code as a bit matrix.
 */
public final class PDF417Writer implements Writer {

  /**
   * Rows are written bottom-up: the array's first row lands at height - margin - 1 and each later
   * row one above it. Each row is read up to the first row's length. For example, a 10-wide, 3-row
   * array with margin 2 gives a 14 by 7 matrix whose rows sit at y = 4, 3 and 2.
   */
  private static BitMatrix bitMatrixFromBitArray(byte[][] pdf417Codewords, int margin) {
    BitMatrix matrix = new BitMatrix(pdf417Codewords[0].length + margin * 2, pdf417Codewords.length + margin * 2);
    matrix.clear();
    int y = matrix.getHeight() - margin - 1;

    for (byte[] pdf417Codeword : pdf417Codewords) {
      for (int x = 0; x < pdf417Codewords[0].length; x++) {
        // Only cells set to 1 are marked in the matrix
        if (pdf417Codeword[x] == 1) {
          matrix.set(x + margin, y);
        }
      }
      y--;
    }

    return matrix;
  }

  private static BitMatrix bitMatrixFromEncoder(PDF417 encoder,
                          String contents,
                          int errorCorrectionLevel,
                          int width,
                          int height,
                          int margin) throws WriterException {

    // Builds the barcode logic that getBarcodeMatrix reads below.
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);

    // First render at scale 1 across and 4 down. It is used to learn the symbol's shape for the
    // orientation and scale choice, and is kept as the result when no larger scale fits.
    byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    boolean rotated = false;
    // The XOR is true when the box is taller than wide but the symbol is wider than tall, or the
    // reverse. For example, width 100 and height 300 with a matrix 40 wide and 20 high give true ^
    // false, so the symbol is rotated.
    if (height > width ^ scaledMatrix[0].length < scaledMatrix.length) {
      scaledMatrix = rotateArray(scaledMatrix);
      rotated = true;
    }

    // Integer division, so a box smaller than the symbol gives 0 in that direction.
    int scaleX = width / scaledMatrix[0].length;
    int scaleY = height / scaledMatrix.length;

    int scale;
    // The smaller factor makes the symbol fit both ways. The same scale is then used for both
    // axes, with 4 times as much vertically, which keeps the cell ratio.
    if (scaleX < scaleY) {
      scale = scaleX;
    } else {
      scale = scaleY;
    }

    // At scale 0 or 1 the first matrix is kept, so a box that is too small still gets the
    // base-size symbol. A larger scale renders again from the unrotated encoder, so the rotation
    // has to be applied again.
    if (scale > 1) {
      scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotateArray(scaledMatrix);
      }
    }

    return bitMatrixFromBitArray(scaledMatrix, margin);
  }

  /**
   * Quarter turn clockwise in row-column terms: row i becomes column length - 1 - i. For example,
   * a 2 by 3 input becomes 3 by 2, with its first row in the last column.
   */
  private static byte[][] rotateArray(byte[][] matrix) {
    byte[][] rotated = new byte[matrix[0].length][matrix.length];
    for (int i = 0; i < matrix.length; i++) {
      int offset = matrix.length - 1 - i;
      for (int j = 0; j < matrix[0].length; j++) {
        rotated[j][offset] = matrix[i][j];
      }
    }

    return rotated;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    // With no hints, every default applies.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints)
      throws WriterException {

    // The format is checked before any encoder work is done.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }
    PDF417 encoder = new PDF417();
    int errorCorrectionLevel = 2;
    int margin = 30;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Hint values are read through toString, so a Boolean or the text "true" both work; any
        // other text parses as false.
        encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        // valueOf needs the exact enum constant name; an unknown name throws
        // IllegalArgumentException.
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // This hint must be a Dimensions object; unlike the others it is cast, not parsed.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(),
            dimensions.getMinCols(),
            dimensions.getMaxRows(),
            dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // Integer.parseInt throws NumberFormatException on non-numeric text; the same applies to
        // the error-correction level.
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Charset.forName throws for an unknown or unsupported charset name.
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }
    return bitMatrixFromEncoder(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

}
