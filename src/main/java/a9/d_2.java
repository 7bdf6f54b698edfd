package a9;

import e9.e_2;

import g8.g_2;
import g8.u_2;
import g8.v_2;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Renders a PDF417 code as a bit matrix.
 */
public final class d_2 implements u_2 {

  private static n8.b_2 b(byte[][] pdf417Codewords, int margin) {
    n8.b_2 matrix = new n8.b_2(pdf417Codewords[0].length + margin * 2, pdf417Codewords.length + margin * 2);
    matrix.c();
    int y = matrix.j() - margin - 1;

    for (byte[] pdf417Codeword : pdf417Codewords) {
      for (int x = 0; x < pdf417Codewords[0].length; x++) {
        // Only cells set to 1 are marked in the matrix
        if (pdf417Codeword[x] == 1) {
          matrix.q(x + margin, y);
        }
      }
      y--;
    }

    return matrix;
  }

  private static n8.b_2 c(e_2 encoder,
                          String contents,
                          int errorCorrectionLevel,
                          int width,
                          int height,
                          int margin) throws v_2 {

    encoder.e(contents, errorCorrectionLevel);

    byte[][] scaledMatrix = encoder.f().b(1, 4);

    boolean rotated = false;
    if (height > width ^ scaledMatrix[0].length < scaledMatrix.length) {
      scaledMatrix = d(scaledMatrix);
      rotated = true;
    }

    int scaleX = width / scaledMatrix[0].length;
    int scaleY = height / scaledMatrix.length;

    int scale;
    if (scaleX < scaleY) {
      scale = scaleX;
    } else {
      scale = scaleY;
    }

    if (scale > 1) {
      scaledMatrix = encoder.f().b(scale, scale * 4);
      if (rotated) {
        scaledMatrix = d(scaledMatrix);
      }
    }

    return b(scaledMatrix, margin);
  }

  private static byte[][] d(byte[][] matrix) {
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
  public n8.b_2 a(String contents, g8.a_2 format, int width, int height, Map<g_2,?> hints)
      throws v_2 {

    if (format != g8.a_2.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }
    e_2 encoder = new e_2();
    int errorCorrectionLevel = 2;
    int margin = 30;
    if (hints != null) {
      if (hints.containsKey(g_2.PDF417_COMPACT)) {
        encoder.h(Boolean.parseBoolean(hints.get(g_2.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(g_2.PDF417_COMPACTION)) {
        encoder.i(e9.c_2.valueOf(hints.get(g_2.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(g_2.PDF417_DIMENSIONS)) {
        e9.d_2 dimensions = (e9.d_2) hints.get(g_2.PDF417_DIMENSIONS);
        encoder.j(dimensions.a(),
            dimensions.c(),
            dimensions.b(),
            dimensions.d());
      }
      if (hints.containsKey(g_2.MARGIN)) {
        margin = Integer.parseInt(hints.get(g_2.MARGIN).toString());
      }
      if (hints.containsKey(g_2.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(g_2.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(g_2.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(g_2.CHARACTER_SET).toString());
        encoder.k(encoding);
      }
    }
    return c(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

}
