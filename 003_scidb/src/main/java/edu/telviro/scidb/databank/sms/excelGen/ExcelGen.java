/*
 * Builds a spreadsheet file with one worksheet per visible table of the Database, each holding a
 * single styled header row of column names. GenerateWorkbook opens the file into the workbook
 * field and addWorksheets then fills it, so addWorksheets relies on being called after that; the
 * workbook is written and closed at the end.
 */
package edu.telviro.scidb.databank.sms.excelGen;

import edu.telviro.scidb.databank.sms.tdm.Col;
import edu.telviro.scidb.databank.sms.tdm.Database;
import edu.telviro.scidb.databank.sms.tdm.Table;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelGen {
	
	Database database;
	WritableWorkbook workbook;
	
	public ExcelGen(Database db){
		database = db;
	}
	
	/**
	 * Returns false only when the file cannot be created; a failure during write or close is
	 * printed and true is still returned.
	 */
	public boolean GenerateWorkbook(File file){
		WorkbookSettings ws = new WorkbookSettings();
		ws.setLocale(new Locale("en", "EN"));
		
		try {
			workbook = Workbook.createWorkbook(file, ws);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		addWorksheets();
		
		// Replaces the palette entry for LIME in this workbook with the given RGB values.
		workbook.setColourRGB(jxl.format.Colour.LIME, 255, 0, 0);
		
		try {
			workbook.write();
			workbook.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return true;
	}

	private void addWorksheets(){
		
		Iterator iter = database.getTables().iterator();
		// i counts only visible tables, so worksheet indexes stay contiguous from 0 when hidden
		// tables are skipped.
		int i = 0;
		// a schema without tables would produce no worksheet, so
		// create one here.
		if (!iter.hasNext())
			workbook.createSheet("Sheet1", 0);
		while (iter.hasNext()) {
			Table table = (Table) iter.next();
			
			if (!table.isVisible()){
				continue;
			}
			
			WritableSheet sheet = workbook.createSheet(table.getName(), i++);
			
			Iterator attributes = table.getCols().iterator();
			int j =0;  
			
			// setup column headings with styling
			while (attributes.hasNext()) {
				
				// Heading font
				WritableFont f=new WritableFont(WritableFont.TIMES);
				// A fresh font and format are built for every heading; a WriteException while
				// styling the font is ignored and the heading keeps whatever styling was already
				// applied.
				try {
					f.setBoldStyle(WritableFont.BOLD);
					f.setColour(Colour.WHITE);
				} catch (WriteException e) {
				}
				
				// Heading format
				WritableCellFormat cellFormat = new WritableCellFormat(f);
				try {
					cellFormat.setBackground(Colour.LIGHT_BLUE);
					cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN,Colour.BLACK);
					cellFormat.setAlignment(Alignment.CENTRE);
					cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
				} catch (WriteException e) {
					e.printStackTrace();
				}
				
				// create heading
				Col col = (Col) attributes.next();
				// Headings fill row 0 left to right; j is incremented as the label is created, so
				// setColumnView below uses j-1 to reach the same column and give it a width of 20.
				Label l = new Label(j++,0,col.getName(),cellFormat);
				try {
					sheet.addCell(l);
				} catch (RowsExceededException e1) {
					e1.printStackTrace();
				} catch (WriteException e1) {
					e1.printStackTrace();
				}
				sheet.setColumnView(j-1, 20);
				try{
					sheet.setRowView(0, 500);
				} catch (RowsExceededException RowE){}
			}
		}
	}
}
