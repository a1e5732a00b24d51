/*
 * Reads a messaging XML document into a list of Article objects with SAX. Each message start tag
 * creates an Article from its date, from and avatar attributes and appends it. The title, msg and
 * pseudo end tags then fill fields of the most recently added Article from the collected text.
 * Elements are matched by local name ignoring case, whatever their namespace.
 */
package com.brinetec.keycc8b1917.model;

import com.brinetec.app.model.Article;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessagingParser extends DefaultHandler 
{
	private ArrayList<Article> messages;
	private StringBuffer _sb;
    
    private final String messagingTag = "messaging";
    private final String messageTag = "message";
    private final String titleTag = "title";
    private final String msgTag = "msg";
    private final String pseudoTag = "pseudo";
    private MessagingState _state = MessagingState.UNDEFINED_STATE;
    
    
	
	/**
	 * Returns null if no messaging element was seen; on a configuration, SAX or I/O error the
	 * exception is printed and the list built so far is returned.
	 */
	public ArrayList<Article> parseMessages(InputStream stream){
		//Parse and return
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			try{
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception e){
				// feature not supported by this parser implementation
			}
			SAXParser sp = spf.newSAXParser();
			sp.parse(stream, this);
		}catch(ParserConfigurationException e){
			System.out.println(e);
		}catch(SAXException e){
			System.out.println(e);
		}catch(IOException e){
			System.out.println(e);
		}
		
		return messages;
		
	}
	
	@Override
	public void processingInstruction (String target, String data) throws SAXException{
        super.processingInstruction(target, data);
	}
    @Override
    public void startDocument () throws SAXException{
        super.startDocument();
    }
    
    @Override
    public void startElement (String namespace, String localName, String qName, Attributes atts){
    
	    _sb = new StringBuffer();
    	
        if (localName.equalsIgnoreCase(messagingTag)){
            //messaging root node
        	messages = new ArrayList<Article>();
        	_state = MessagingState.IN_MESSAGING;
        }
        else if (localName.equalsIgnoreCase(messageTag)){
            //message node, date is given in seconds
        	Article entry = new Article();
        	entry.date = new Date();
        	// The date attribute is in seconds, so it is scaled to milliseconds: date="1500" gives
        	// 1,500,000 ms. A missing or non-numeric value throws NumberFormatException, which is
        	// not caught here.
        	entry.date.setTime(Long.parseLong(atts.getValue("date")) * 1000);
        	entry.summary = atts.getValue("from");
        	// A missing or non-numeric avatar makes Integer.parseInt throw, so version falls back
        	// to 1.
        	try{
        		entry.version = Integer.parseInt(atts.getValue("avatar")); 
        	}catch (NumberFormatException e) {
        		entry.version = 1;
			}
        	// The list exists only after a messaging start tag, so a message element needs that
        	// enclosing element first.
        	messages.add(entry);
        	_state = MessagingState.IN_MESSAGE;
        }
            
    }
    @Override
    public void endElement (String namespace, String localName, String qName){
	    
            // Each branch writes into the last Article added, so these elements must follow a
            // message start tag; with no messages yet, get(size - 1) fails.
            if (localName.equalsIgnoreCase(titleTag)){
                //set the title of the last message
            	messages.get(messages.size() - 1).title = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(msgTag)){
            	messages.get(messages.size() - 1).author = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(pseudoTag)){
            	messages.get(messages.size() - 1).body = _sb.toString();
            	_sb = null;

            }
            
    }
    
    @Override
    public void characters (char ch[], int start, int length){
        // Get characters for an element and collect them
        String content = new String(ch, start, length);
        // Text may arrive in pieces, so it is appended; after a handled end tag the buffer stays
        // null until the next start tag.
        if(_sb != null) _sb.append(content);
    }
}
