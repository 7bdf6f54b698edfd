package app.qr;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class QrCodeDetector  {

	/**
	 * Writes currentResult[i] into baseResult at indexMapping[i], so indexMapping must not be
	 * longer than currentResult.
	 */
	private static void copyPoints(ResultPoint[] baseResult, ResultPoint[] currentResult, int[] indexMapping) {

		for (int i = 0; i < indexMapping.length; i++) {
			baseResult[indexMapping[i]] = currentResult[i];
		}
	}

	/**
	 * Detects the patterns in an image. If none are found, the search is repeated on a
	 * transformed copy of the image matrix.
	 *
	 * @return {@link PDF417DetectorResult} holding the searched matrix and the points found in it
	 */
	public static PDF417DetectorResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, final boolean isPure)
			throws NotFoundException {

		BitMatrix bitMatrix = image.getBlackMatrix();
        List<ResultPoint[]> ptsVector;
        ptsVector = findFinderPatterns(isPure, bitMatrix);

		// The retry runs on a clone. The result carries the matrix that was searched last, and its
		// points refer to that matrix.
		if (ptsVector.isEmpty()) {
			bitMatrix = bitMatrix.clone();
            bitMatrix.rotate180();
			ptsVector = findFinderPatterns(isPure, bitMatrix);
		}

		return new PDF417DetectorResult(bitMatrix, ptsVector);
	}

	/**
	 * When tryHarder is false, at most one point set is returned.
	 */
	private static List<ResultPoint[]> findFinderPatterns(boolean tryHarder, BitMatrix bitMatrix) {
         List<ResultPoint[]> result = new ArrayList<>();
         int i = 0;
         int x = 0;
         boolean found = false;
	     while (i < bitMatrix.getHeight()) {
             ResultPoint[] ptsResult = locatePatterns(bitMatrix, i, x);
             // locateCorners clears all four points on failure. A null at 0 and at 3 therefore
             // means neither search found a pattern.
             if (ptsResult[0] == null && ptsResult[3] == null) {
                 if (!found) {
                     break;
                 }
                 // continue below the lowest row of the patterns found so far
                 found = false;
                 x = 0;
                 for (ResultPoint[] el : result) {
                     if (el[1] != null) {
                         i = (int) Math.max(i, el[1].getY());
                     }
                     if (el[3] != null) {
                         i = Math.max(i, (int) el[3].getY());
                     }
                 }
                 // Skips 5 rows past the lowest bottom row so the same patterns are not found
                 // again.
                 i += 5;
                 continue;
             }
             result.add(ptsResult);
             if (!tryHarder) {
                 break;
             }
             // The next search starts at the second pattern's top end, or at the first pattern's
             // top end when the second is missing.
             if (ptsResult[2] != null) {
                 x = (int) ptsResult[2].getX();
                 i = (int) ptsResult[2].getY();
             } else {
                 x = (int) ptsResult[4].getX();
                 i = (int) ptsResult[4].getY();
             }
             found = true;
         }
        return result;
    }

	/**
	 * Counts alternating runs along row startY into counters, which must be as long as ratio.
	 * Returns the start and end x of the first window whose variance is below 0.42, or null.
	 */
	private static int[] scanRatioRun(BitMatrix matrix,
			int startX,
			int startY,
			int maxX,
			int[] counters,
			int[] ratio) {

		final int cLen = counters.length;
        Arrays.fill(counters, 0, cLen, 0);

        boolean flag = false;
        int i = startX, j = 0, k = 0;
        // step back over at most three set pixels
		while ((matrix.get(i, startY)) && (i > 0) && k++ < 3) {
		    i--;
		}
		int patternStart = i;
		while (i < maxX) {
			if (matrix.get(i, startY) != flag) {
				counters[j]++;
			} else {
				if (j == cLen - 1) {

					// we reached the end of ratio window- check if counter ratio is close enough to given one

					final float val = ratioVariance(counters, ratio);
					if ((val < .42f)) {
						return new int[] {patternStart, i};
					}

					// advance indices to check maybe we have found a ratio msg starting at different place
					// at different slot within the counters

					patternStart += counters[0] + counters[1];

					// Drops two runs, not one, so that counter 0 still counts the same colour as
					// the pixel at patternStart.
					System.arraycopy(counters, 2 , counters, 0, j - 1);

					counters[j - 1] = 0;
                    counters[j] = 0;

					j--;
				} else {
					j++;
				}

				counters[j] = 1;
				flag = !flag;
			}
			i++;
		}

		float val = ratioVariance(counters, ratio);
		// A window completed by reaching maxX is tested as well.
		if (j == cLen - 1 && val < .42f) {
			return new int[] {patternStart, i - 1};
		}

		return null;
	}

	/**
	 * Searches for corners in the image depending on the specified ratio window.
	 *
	 * @return the four corner points, all null if no pattern of sufficient height is found
	 */
	private static ResultPoint[] locateCorners(
	        BitMatrix matrix,
			final int height,
			final int maxX,
			int startY,
			int startX,
			int[] rMsg) {

		// res holds top start, top end, bottom start and bottom end.
		ResultPoint[] res = new ResultPoint[4];

		final int cLen = rMsg.length;
		int[] counter = new int[cLen];

		boolean flag = false;

		// Rows are first probed every 5 rows.
		while (startY < height) {
            int[] rs = scanRatioRun(matrix, startX, startY, maxX, counter, rMsg);

            if (rs != null) {

                // scan upwards until the scan fails to find the topmost row of the pattern
				while (startY > 0) {
					startY--;
                    int[] rs2 = scanRatioRun(matrix, startX, startY, maxX, counter, rMsg);

					if (rs2 == null) {
						startY++;
						break;
					}
					rs = rs2;
				}

				res[0] = new ResultPoint(rs[0], startY);
				res[1] = new ResultPoint(rs[1], startY);

				flag = true;

				break;
			}
			startY += 5;
		}

		int stopY = startY + 1;

		if (flag) {
			int[] center = new int[] {(int) res[0].getX(), (int)res[1].getX()};
            int j = 0;
			// Follows the run downward while both ends stay within 5 pixels of the previous match.
			// Up to 26 failing rows in a row are tolerated.
			while (stopY < height) {
                int[] rs = scanRatioRun(matrix, center[0], stopY, maxX, counter, rMsg);


				if (rs != null && (Math.abs(center[0] - rs[0]) < 5 && Math.abs(center[1] - rs[1]) < 5)) {
					center = rs;
					j = 0;
				} else {
					if (j > 25) {
						break;
					}
					j++;
				}
				stopY++;
			}

			// Steps back to the last matching row. Example: a match at row 100 and misses through
			// row 126 end the loop with stopY 127, and 127 - 27 = 100.
			stopY -= j + 1;
			res[2] = new ResultPoint(center[0], stopY);
			res[3] = new ResultPoint(center[1], stopY);
		}

		// A pattern must span at least 10 rows, otherwise nothing is reported.
		if (stopY - startY < 10) {
            Arrays.fill(res, null);
		}

		return res;
	}

	private static ResultPoint[] locatePatterns(BitMatrix bitMatrix, int startY,int startX) {

		// The first search fills slots 0, 4, 1, 5 and the second fills 6, 2, 7, 3.
		ResultPoint[] middleLR = new ResultPoint[8];
		int maxY = bitMatrix.getHeight();
		int maxX = bitMatrix.getWidth();

		ResultPoint[] tfpRs = locateCorners(bitMatrix, maxY, maxX, startY, startX, finderRatioPattern);
		copyPoints(middleLR,tfpRs, leftPointIndices);

		// the second search starts where the first pattern ends
		if (middleLR[4]!=null) {
			startX = (int) middleLR[4].getX();
			startY = (int) middleLR[4].getY();
		}

		ResultPoint[] bfpRs = locateCorners(bitMatrix, maxY, maxX, startY, startX, alignmentRatioPattern);
        copyPoints(middleLR,bfpRs, rightPointIndices);
		return middleLR;
	}

	/**
	 * Returns the summed deviation of each run from its expected width, divided by the total
	 * pixels. It returns infinity when there are fewer pixels than units or when one run is off by
	 * more than 0.8 units. Example: finderRatioPattern has 17 units, and counters
	 * {16,2,2,2,2,2,3,5} give 34 pixels, a unit of 2 and deviations 1 and 1, so the result is 2/34
	 * ≈ 0.059.
	 */
	private static float ratioVariance(int[] pattern, int[] expectedPattern) {
		int totalPixels = 0;
		int totalUnits = 0;

		final int cLen = pattern.length;

		for (int i = 0; i < cLen; i++) {
			totalPixels += pattern[i];
			totalUnits += expectedPattern[i];
		}
		if (totalPixels < totalUnits) {
			return Float.POSITIVE_INFINITY;
		} else {
			final float t = (float) totalPixels;

			final float unitBarWidth = (float) t / totalUnits;
			final float maxIndividualVariance = 0.8f * unitBarWidth;

			float totalVariance = 0.0f;
			for (int x = 0, len = pattern.length; x < len; x++) {
				final int counter = pattern[x];
				float scaledUnit = unitBarWidth * expectedPattern[x];

				final float variance = (counter > scaledUnit) ? counter - scaledUnit : scaledUnit - counter;
				if (variance > maxIndividualVariance) {
					return Float.POSITIVE_INFINITY;
				}
				totalVariance += variance;
			}

			return totalVariance / t;
		}

	}

	private static final int[] leftPointIndices = {0, 4, 1, 5};
    private static final int[] rightPointIndices = {6, 2, 7, 3};

	private static final int[] finderRatioPattern = new int[] {8,1,1, 1, 1, 1, 1,3};
	private static final int[] alignmentRatioPattern = new int[] {7, 1, 1, 3, 1, 1, 1,2,1};
}
