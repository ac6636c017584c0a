/*
 * Reads a country code table from the first sheet of countryCode.xls on the classpath once, when
 * the eager singleton is built, and answers lookups from three maps. The maps share the same
 * CountryISOCode objects and are keyed by three-letter code, two-letter code and Chinese short
 * name. A read error is only logged, so the maps can stay partly or wholly empty and lookups then
 * return null.
 */
package kd.ebg.aqap.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.ClassPathResource;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

/**
 * Country code lookup, loaded from the countryCode.xls sheet on the classpath.
 */
public class ISOCountryUtils {

	private static final String FILENAME = "countryCode.xls";

	private static EBGLogger logger = EBGLogger.getInstance().getLogger(ISOCountryUtils.class);

	private Map<String,CountryISOCode> countryISOCodeMap;
	private Map<String,CountryISOCode> countryISOCodeMap2;
	private Map<String,CountryISOCode> countryISOCodeMap3;
	
	/**
	 * Static fields initialise in source order, so the logger above is already set when this
	 * constructor runs init and may log errors.
	 */
	private static ISOCountryUtils countryUtils = new ISOCountryUtils();
	
	private ISOCountryUtils() {
		init();
	}
	
	public static ISOCountryUtils getInstance() {
		return countryUtils;
	}
	
	public CountryISOCode getCountryInfo(String countryCode) {
		
		if (StringUtils.isEmpty(countryCode)) {
			return null;
		}

		// A trimmed length of 3 selects the map keyed by the third column, and any other length
		// selects the map keyed by the second column, but the lookup uses the string as given,
		// untrimmed.
		if (countryCode.trim().length() == 3) {
			return countryISOCodeMap.get(countryCode);
		}
		return countryISOCodeMap2.get(countryCode);
	}
	
	public CountryISOCode getCountryInfoByName(String countryName) {
		
		if (StringUtils.isEmpty(countryName)) {
			return null;
		}
		
		// The key is the text before the first space of the short-name cell and must match
		// exactly.
		return countryISOCodeMap3.get(countryName);
	}
	
	private void init() {
		countryISOCodeMap = new HashMap<>(16);
		countryISOCodeMap2 = new HashMap<>(16);
		countryISOCodeMap3 = new HashMap<>(16);
		
		InputStream is = null;
		HSSFWorkbook workbook = null;
		try {
			is = new ClassPathResource(FILENAME).getInputStream();
			workbook = new HSSFWorkbook(is);
			read2Map(workbook, countryISOCodeMap, countryISOCodeMap2, countryISOCodeMap3);
		} catch (Exception e1) {
			logger.error("读取国家代码文件发生异常。", e1);
		}finally {
			// The workbook is closed before the stream, and only when the stream was opened.
			if (null != is) {
				try {
					if (null != workbook) {
						workbook.close();
					}
					is.close();
				} catch (IOException e) {
					logger.error("关闭流异常", e);
				}
			}
		}
	}
	
	
	private void read2Map(HSSFWorkbook book, Map<String,CountryISOCode> map,Map<String,CountryISOCode> map2, Map<String,CountryISOCode> map3) {
		HSSFSheet sheet = book.getSheetAt(0);
		int lastRowNum = sheet.getLastRowNum();
		// Rows 0 to 2 are skipped, and the loop stops before the row at index lastRowNum.
		for (int i = 3; i < lastRowNum; i++) {
			HSSFRow row = sheet.getRow(i);
			
			HSSFCell cell0 = row.getCell(0);
			if (!StringUtils.isEmpty(cell0.getStringCellValue())) {
				
				HSSFCell cell1 = row.getCell(1);
				
				HSSFCell cell2 = row.getCell(2);
				
				HSSFCell cell3 = row.getCell(3);
				// Forcing the type to STRING lets a numeric code cell be read with
				// getStringCellValue.
				cell3.setCellType(CellType.STRING);
				/** Short name: Chinese and English separated by the first space */
				String simple = cell0.getStringCellValue();
				// For a cell "A B C", cnSimple becomes "A" and enSimple becomes "B C"; a cell with
				// no space is logged with its row index and the row is skipped.
				int enSimpleStartPoint = simple.indexOf(" ");
				if (enSimpleStartPoint == -1) {
					logger.error(String.format("countryCode.xls第%s行数据异常，请检查", i));
					continue;
				}
				String cnSimple = simple.substring(0, enSimpleStartPoint);
				String enSimple = simple.substring(enSimpleStartPoint + 1);
				
				/** Description: Chinese and English separated by the first space */
				HSSFCell cell4 = row.getCell(4);
				String desc = cell4.getStringCellValue();
				int enDescStartPoint = desc.indexOf(" ");
				if (enDescStartPoint == -1) {
					logger.error(String.format("countryCode.xls第%s行数据异常，请检查", i));
					continue;
				}
				String cnDesc = desc.substring(0, enDescStartPoint);
				String enDesc = desc.substring(enDescStartPoint + 1,desc.length());
				
				CountryISOCode code = new CountryISOCode();
				code.setDescCn(cnDesc);
				code.setDescEn(enDesc);
				code.setSimpleCn(cnSimple);
				code.setSimpleEn(enSimple);
				String echar2 = cell1.getStringCellValue();
				code.setEChart2(echar2);
				String echar3 = cell2.getStringCellValue();
				code.setEChart3(echar3);
				code.setNumberCode(cell3.getStringCellValue());
				
				// When rows share a key, the later row overwrites the earlier one in that map.
				map.put(echar3, code);
				map2.put(echar2, code);
				map3.put(cnSimple, code);
			}
		}
	}
}
