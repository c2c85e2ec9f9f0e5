/*
 * Reads nine matrix values from an XML string with a SAX parser. getMatrixValue allocates a
 * nine-float array, stores it in the value field, registers this handler and parses. Each start
 * tag goes through startElement to setMatrixValue, which fills the array from the attributes of a
 * MATRIX element. Because the array lives in the field, one handler instance must not parse two
 * strings at once.
 */
package com.valbetro.common.util;

import java.io.CharArrayReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler
{
	// =========================================================== 
    // Fields 
    // =========================================================== 
    private Boolean currentElement = false; 
    private String currentValue = null;
    private float[] value = null;

    // =========================================================== 
    // Getter & Setter 
    // =========================================================== 
    public void setValue(float[] value) {
        this.value = value; 
    }

    public float[] getMatrixValue(String str){
    	try {
    		float[] value = new float[9];

    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		// Namespace awareness makes the parser pass localName, which setMatrixValue compares
    		// against "MATRIX".
    		spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser();
    		XMLReader xr = sp.getXMLReader();
    		xr.setContentHandler(this);
    		setValue(value);
    		// Both external entity features are switched off so the parser does not resolve
    		// external entities declared in the input.
    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    		CharArrayReader car = new CharArrayReader(str.toCharArray());
    		xr.parse(new InputSource(car));

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		// Returns the field, which holds the array set above, partly filled if parsing stopped
		// early; if parser setup fails before setValue, it is whatever the field held before, null
		// on a new handler.
		return value;
    }
    @Override
    public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		setMatrixValue(uri, localName, qName, attributes);
	}

    public void setMatrixValue(String uri, String localName, String qName,
			Attributes attributes) {

		// Acts only on MATRIX elements, and a later MATRIX overwrites an earlier one. A missing
		// attribute makes Float.parseFloat throw NullPointerException, which is not caught and
		// escapes getMatrixValue.
		if(!localName.equals("DATA") && localName.equals("MATRIX")) {
			String MPERSP_0 = attributes.getValue("MPERSP_0");
			String MPERSP_1 = attributes.getValue("MPERSP_1");
			String MPERSP_2 = attributes.getValue("MPERSP_2");
			String MSCALE_X = attributes.getValue("MSCALE_X");
			String MSCALE_Y = attributes.getValue("MSCALE_Y");
			String MSKEW_X = attributes.getValue("MSKEW_X");
			String MSKEW_Y = attributes.getValue("MSKEW_Y");
			String MTRANS_X = attributes.getValue("MTRANS_X");
			String MTRANS_Y = attributes.getValue("MTRANS_Y");

    		// Slots 0 to 2 hold the perspective terms, 3 and 4 the scales, 5 and 6 the skews, and
    		// 7 and 8 the translations.
    		value[0] = Float.parseFloat(MPERSP_0);
			value[1] = Float.parseFloat(MPERSP_1);
			value[2] = Float.parseFloat(MPERSP_2);
			value[3] = Float.parseFloat(MSCALE_X);
			value[4] = Float.parseFloat(MSCALE_Y);
			value[5] = Float.parseFloat(MSKEW_X);
			value[6] = Float.parseFloat(MSKEW_Y);
			value[7] = Float.parseFloat(MTRANS_X);
			value[8] = Float.parseFloat(MTRANS_Y);
		}

	}

    // =========================================================== 
    // Methods 
    // =========================================================== 
    @Override 
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	currentElement = false;
    }

    @Override 
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		} 
	} 
}
