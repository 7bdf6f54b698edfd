package a9;

import b9.j_2;

import g8.e_2;
import g8.h_2;
import g8.m_2;
import g8.o_2;
import g8.q_2;
import g8.r_2;
import g8.s_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class b_2 implements o_2 {

  private static final q_2[] a = new q_2[0];

  private static q_2[] c(g8.c_2 binaryImage,
                         Map<e_2,?> hints,
                         boolean multiple) throws m_2, h_2, g8.d_2 {
    List<q_2> results = new ArrayList<q_2>();
    d9.b_2 detectorResult = d9.a_2.b(binaryImage, hints, multiple);
    for (s_2[] points : detectorResult.b()) {
      n8.e_2 decoderResult = j_2.i(
          detectorResult.a(),
          points[4],
          points[5],
          points[6],
          points[7],
          f(points),
          d(points));
      q_2 result = new q_2(decoderResult.h(), decoderResult.e(), points, g8.a_2.PDF_417);
      result.h(r_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
      c_2 pdf417ResultMetadata = (c_2) decoderResult.d();
      if (pdf417ResultMetadata != null) {
        result.h(r_2.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(a);
  }

  private static int d(s_2[] resultPoints) {
    return Math.max(Math.max(e(resultPoints[0], resultPoints[4]),
        e(resultPoints[6], resultPoints[2]) * 17 / 18),
        Math.max(e(resultPoints[1], resultPoints[5]),
            e(resultPoints[7], resultPoints[3]) * 17 / 18));
  }

  private static int e(s_2 p1, s_2 p2) {
    boolean b1 = (p1 == null);
    boolean b2 = (p2 == null);
    if (b1 || b2) {
      return 0;
    }
    return (int) Math.abs(p1.c() - p2.c());
  }

  private static int f(s_2[] resultPoints) {
    return Math.min(Math.min(g(resultPoints[0], resultPoints[4]),
        g(resultPoints[6], resultPoints[2]) * 17 / 18),
        Math.min(g(resultPoints[1], resultPoints[5]),
            g(resultPoints[7], resultPoints[3]) * 17 / 18));
  }

  private static int g(s_2 p1, s_2 p2) {
    boolean b1 = (p1 == null);
    boolean b2 = (p2 == null);
    if (b1 || b2) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(p1.c() - p2.c());
  }

  @Override
  public q_2 a(g8.c_2 binaryImage) throws m_2, h_2, g8.d_2 {
    return b(binaryImage, null);
  }

  @Override
  public q_2 b(g8.c_2 binaryImage, Map<e_2,?> hints)
      throws m_2, h_2, g8.d_2 {
    q_2[] result = c(binaryImage, hints, false);
    if (result.length == 0 || result[0] == null) {
      throw m_2.a();
    }
    return result[0];
  }

  @Override
  public void reset() {
  }

}
