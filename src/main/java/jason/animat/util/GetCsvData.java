/*
 * Wraps a GBK-encoded CSV stream in one CsvReader whose position is shared by everything in the
 * object. skipRecord and the inner GetTarotCSVData move that reader to a record, and
 * getColumnValue reads a column of whatever record is current, optionally in traditional script.
 * init rewinds the stream and replaces the reader, so it depends on the stream supporting reset.
 * close shuts both the stream and the reader.
 */
package jason.animat.util;

import android.os.Bundle;

import com.csvreader.CsvReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class GetCsvData {
	private CsvReader cr;

	private InputStream is;

	int mark;

	/**
	 * Default used by the one-argument getColumnValue.
	 */
	boolean isTd = false;

	public GetCsvData(InputStream is) {

		this.is = is;
		// Records are split on commas and decoded as GBK; every read or skip moves this one shared
		// reader forward.
		cr = new CsvReader(is, ',', Charset.forName("GBK"));

		try {
			mark = is.available();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public boolean isTd() {
		return isTd;
	}

	public void setTd(boolean isTd) {
		this.isTd = isTd;
	}

	/**
	 * Skips up to max records and stops early only on an exception. It returns the result of the
	 * last skip, so it returns false when max <= 0.
	 */
	public boolean skipRecord(int max) {
		boolean isHas = false;
		for (int i = 0; i < max; i++) {
			try {
				isHas = cr.skipRecord();
				continue;
			} catch (Exception e) {
				isHas = false;
			}
			break;
		}

		return isHas;
	}

	public void init() {
		try {
			// If reset throws, the new reader is never built, and the old one keeps its position.
			is.reset();
			// The old reader keeps its buffer and end state, so the rewound stream gets a new one.
			cr = new CsvReader(is, ',', Charset.forName("GBK"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			is.close();
			cr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads column cn of the current record. On an IOException it returns the empty string
	 * unconverted.
	 */
	public String getColumnValue(int cn, boolean isTd) {
		String str = "";

		try {
			 str = cr.get(cn);
			if (isTd) {
				str = FontConversion.simpleToCompl(str);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;

	}

	public String getColumnValue(int cn) {
		return getColumnValue(cn, isTd);
	}

	/**
	 * An inner class, so it reads and moves the enclosing object's reader.
	 */
	public class GetTarotCSVData {

		/**
		 * Indexes 0 to 3 hold the match keys and index 4 holds the language slot.
		 */
		private int[] params;

		// column offset per language index
		private int[] languages = new int[]{0, 0, 1, 2 };

		/**
		 * Maps each section name to the base column of its text.
		 */
		private Bundle bundle;

		/**
		 * This leaves the reader on the first record whose columns 1, 6, 7 and 8 equal
		 * params[0..3] as decimal text. With no match, the reader ends past the last record.
		 */
		public GetTarotCSVData(int[] params) {
			// Rewinds first, so a search after an earlier one that ran off the end still starts at
			// the top record.
			init();

			bundle = new Bundle();
			bundle.putInt("cardContent", 13);
			bundle.putInt("loveAndMarriage", 16);
			bundle.putInt("interpersonal", 19);
			bundle.putInt("workAndStudy", 22);
			bundle.putInt("health", 25);
			bundle.putInt("money", 28);

			this.params = params;
			setLanguage(this.params[4]);

			try {
				// Any exception ends the search silently, leaving the reader wherever it stopped.
				while (cr.readRecord()) {
					if (String.valueOf(this.params[0]).equals(cr.get(1))
							&& String.valueOf(this.params[1]).equals(cr.get(6))
							&& String.valueOf(this.params[2]).equals(cr.get(7))
							&& String.valueOf(this.params[3])
									.equals(cr.get(8))) {
						break;
					}

				}

			} catch (Exception e) {

			}

		}

		public void setLanguage(int i) {
			// The value is stored 0-based into the caller's own array, and i must be 1..4 to index
			// languages.
			params[4] = i - 1;
		}

		public String getString(String str) {
			// For example, "health" (base 25) with params[4] == 2 reads column 26, while slots 0
			// and 1 both read column 25.
			String strRe = getColumnValue(bundle.getInt(str)
					+ languages[params[4]]);

			// Slot 1 reads the same column as slot 0 and converts it to traditional script.
			if (params[4] == 1) {
				strRe = FontConversion.simpleToCompl(strRe);
			}

			return strRe; 
		}
	}

}
