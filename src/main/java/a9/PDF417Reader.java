/*
 * Finds PDF417 symbols in a binary image and turns each one into a Result. Both public decode
 * methods reach the private static decode with multiple set to false. That method runs the
 * detector once and then handles each set of points it returns. For each set it works out the
 * narrowest and widest codeword width from the points and passes the bits, the points at indices 4
 * to 7 and that width range to the scanning decoder. Each Result carries the text, raw bytes,
 * points, error-correction level and, when there is one, the PDF417 extra metadata.
 */
package a9;

import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.ChecksumException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.pdf417.PDF417ResultMetadata;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class PDF417Reader implements Reader {

  /**
   * Passed to toArray only to fix the element type; the list allocates an array of the right size
   * itself.
   */
  private static final Result[] EMPTY_RESULT_ARRAY = new Result[0];

  private static Result[] decode(BinaryBitmap binaryImage,
                         Map<DecodeHintType,?> hints,
                         boolean multiple) throws NotFoundException, FormatException, ChecksumException {
    List<Result> results = new ArrayList<Result>();
    // Detection may throw. A result with no point sets leaves the list empty, which the public
    // decode turns into NotFoundException.
    PDF417DetectorResult detectorResult = Detector.detect(binaryImage, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints()) {
      // The points at indices 4 to 7 are the bounds handed to the decoder; all eight points feed
      // the width estimate below.
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(
          detectorResult.getBits(),
          points[4],
          points[5],
          points[6],
          points[7],
          getMinCodewordWidth(points),
          getMaxCodewordWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      // Only a non-null extra object is attached as PDF417 metadata.
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(EMPTY_RESULT_ARRAY);
  }

  /**
   * Largest horizontal distance among four point pairs: (0,4) and (1,5) as measured, (6,2) and
   * (7,3) scaled by 17/18 with integer division. For example, distances 34 and 36 give 34 and 36 *
   * 17 / 18 = 34, so the result is 34. A pair with a missing point gives 0, so it never wins the
   * maximum.
   */
  private static int getMaxCodewordWidth(ResultPoint[] resultPoints) {
    return Math.max(Math.max(getMaxWidth(resultPoints[0], resultPoints[4]),
        getMaxWidth(resultPoints[6], resultPoints[2]) * 17 / 18),
        Math.max(getMaxWidth(resultPoints[1], resultPoints[5]),
            getMaxWidth(resultPoints[7], resultPoints[3]) * 17 / 18));
  }

  /**
   * Whole-pixel x distance, truncated toward zero by the cast. It is 0 when either point is null,
   * which is the neutral value for a maximum.
   */
  private static int getMaxWidth(ResultPoint p1, ResultPoint p2) {
    if (p1 == null || p2 == null) {
      return 0;
    }
    return (int) Math.abs(p1.getX() - p2.getX());
  }

  /**
   * Mirror of the maximum: the smallest of the same four distances, with the same 17/18 scaling on
   * the second and fourth pairs. For example, 36 scales to 34.
   */
  private static int getMinCodewordWidth(ResultPoint[] resultPoints) {
    return Math.min(Math.min(getMinWidth(resultPoints[0], resultPoints[4]),
        getMinWidth(resultPoints[6], resultPoints[2]) * 17 / 18),
        Math.min(getMinWidth(resultPoints[1], resultPoints[5]),
            getMinWidth(resultPoints[7], resultPoints[3]) * 17 / 18));
  }

  /**
   * Same distance as getMaxWidth, but Integer.MAX_VALUE when a point is null, so an unscaled pair
   * with a missing point cannot become the minimum.
   */
  private static int getMinWidth(ResultPoint p1, ResultPoint p2) {
    if (p1 == null || p2 == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(p1.getX() - p2.getX());
  }

  @Override
  public Result decode(BinaryBitmap binaryImage) throws NotFoundException, FormatException, ChecksumException {
    // Delegates with no hints.
    return decode(binaryImage, null);
  }

  @Override
  public Result decode(BinaryBitmap binaryImage, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    // Only the first decoded symbol is returned. An empty array becomes NotFoundException rather
    // than a null return.
    Result[] result = decode(binaryImage, hints, false);
    if (result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  /**
   * No state is kept between calls, so there is nothing to reset.
   */
  @Override
  public void reset() {
  }

}
