/*
 * SAX handler that turns a server response into a list of records. Character data is gathered into
 * text between tags; startElement collects attribute values (id, rtype, min, length, startswith)
 * into builders, and endElement pairs them with the text in String arrays stored in the current
 * record, keyed by tag name or by id. Each closing doc tag flattens the record through
 * AppUtils.flattenMap into docs and starts a fresh one. Attributes of results and result fill the
 * public message, endIndex and rowCount fields.
 */
package com.talberex.www.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseHandler extends DefaultHandler {
    /**
     * Character data since the last closing tag; it is cleared at every endElement, so it can also
     * hold whitespace found between tags.
     */
    private StringBuilder text;
    public String rowCount;
    public String endIndex;
    public String message;
    public StringBuilder valueIds;
    StringBuilder minValues;
    StringBuilder lengthValues;
    StringBuilder startsWithValues;
    /**
     * Insertion order is kept; a repeated key replaces the earlier array.
     */
    LinkedHashMap record = new LinkedHashMap();
    ArrayList docs = new ArrayList();
    String[] cells;

    public HashMap getRecord() {
        return record;
    }

    public ArrayList getDocs() {
        return this.docs;
    }

    /**
     * SAX may deliver one text node in several chunks, so chunks are appended, not assigned.
     */
    public void characters(char[] ch, int start, int length)
    {
        try
        {
            super.characters(ch, start, length);
            this.text.append(ch, start, length);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
    }

    public void endElement(String uri, String localName, String name)
    {
        try
        {
            super.endElement(uri, localName, name);
            if (localName.equalsIgnoreCase("doc"))
            {
                // The record is replaced rather than cleared, so later elements go into a new map.
                this.docs.add(AppUtils.flattenMap(this.record));

                this.record = new LinkedHashMap();
            }
            else if ((!localName.equalsIgnoreCase("result")) && (!localName.equalsIgnoreCase("results")))
            {
                // tr_ tags store [id, text] under the tag name, taking the id that minValues
                // gathered at the start tag.
                if (localName.startsWith("tr_"))
                {
                    this.cells = new String[] { " ", " " };
                    this.cells[0] = this.minValues.toString();
                    this.cells[1] = this.text.toString();
                    this.minValues.setLength(0);
                    this.record.put(localName, this.cells);

                    this.valueIds.setLength(0);
                }
                else
                {
                    this.cells = new String[] { " ", " ", " ", " " };
                    // Tags containing value are keyed by the id in valueIds, not by tag name, and
                    // unused slots stay a single space; for example values with id 7, min 10,
                    // length 10, startswith 9 and text "x20" gives key "7" with ["20", "10", "10",
                    // "9"].
                    if (localName.contains("value"))
                    {
                        // The first character of the text is dropped before storing; empty text
                        // is stored empty.
                        if (this.text.length() != 0)
                            this.text.deleteCharAt(0);
                        this.cells[0] = this.text.toString();

                        if (localName.equalsIgnoreCase("mob_values"))
                        {
                            this.cells[1] = this.minValues.toString();
                            this.minValues.setLength(0);
                        }
                        else if (localName.equalsIgnoreCase("values"))
                        {
                            this.cells[1] = this.minValues.toString();
                            this.cells[2] = this.lengthValues.toString();
                            this.cells[3] = this.startsWithValues.toString();

                            this.minValues.setLength(0);
                            this.lengthValues.setLength(0);
                            this.startsWithValues.setLength(0);
                        }
                        this.record.put(this.valueIds.toString(), this.cells);
                        this.valueIds.setLength(0);
                    }
                    else
                    {
                        this.cells[0] = this.text.toString();
                        this.record.put(localName, this.cells);
                    }
                }
            }
            // Clearing here makes each tag's text start after the previous closing tag.
            this.text.setLength(0);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
    }

    public void startDocument()
            throws SAXException
    {
        super.startDocument();
        // The builders are created here, so the parser must fire startDocument before any element;
        // a second parse gets fresh builders but keeps record and docs.
        this.text = new StringBuilder();
        this.valueIds = new StringBuilder();
        this.minValues = new StringBuilder();
        this.lengthValues = new StringBuilder();
        this.startsWithValues = new StringBuilder();
    }

    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException
    {
        super.startElement(uri, localName, name, attributes);
        // results carries the msg attribute; a result that has attributes fills message, endIndex
        // and rowCount from start, end and rows.
        if (localName.equals("results"))
        {
            try
            {
                this.message = attributes.getValue("msg");
            }
            catch (Exception e)
            {
                this.message = "";
            }
        }
        else if ((localName.equals("result")) && (attributes.getLength() != 0))
        {
            try
            {
                this.message = attributes.getValue("start");
            }
            catch (Exception e)
            {
                this.message = "";
            }

            try
            {
                this.endIndex = attributes.getValue("end");
            }
            catch (Exception e)
            {
                this.endIndex = "";
            }

            try
            {
                this.rowCount = attributes.getValue("rows");
            }
            catch (Exception e)
            {
                this.rowCount = "";
            }
        }
        else if (localName.startsWith("tr_"))
        {
            try
            {
                this.minValues.append(attributes.getValue("id"));
            }
            catch (Exception e)
            {
                this.minValues.append(" ");
            }
        }
        else if (localName.contains("value"))
        {
            this.valueIds.append(attributes.getValue("id"));
            if (localName.startsWith("mob_"))
            {
                try
                {
                    this.minValues.append(attributes.getValue("rtype"));
                }
                catch (Exception e)
                {
                    this.minValues.append(" ");
                }
            }
            else if (localName.contains("values"))
            {
                try
                {
                    this.minValues.append(attributes.getValue("min"));
                }
                catch (Exception e)
                {
                    this.minValues.append(" ");
                }

                try
                {
                    this.lengthValues.append(attributes.getValue("length"));
                }
                catch (Exception e)
                {
                    this.lengthValues.append(" ");
                }

                try
                {
                    this.startsWithValues.append(attributes.getValue("startswith"));
                }
                catch (Exception e)
                {
                    this.startsWithValues.append(" ");
                }
            }
        }
    }
}
