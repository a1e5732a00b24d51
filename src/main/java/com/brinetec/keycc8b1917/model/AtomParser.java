/*
 * Turns an Atom feed stream into a FeedModel through SAX callbacks. startElement creates the feed
 * and each entry and reads attribute-only elements (category, link, media thumbnail), characters
 * collects text into a buffer, and endElement copies that text into titles, summaries, content and
 * dates. A state field records whether events are inside the feed header or inside an entry, so
 * same-named elements reach the right object. Each entry joins the feed when its end tag closes.
 */
package com.brinetec.keycc8b1917.model;

import android.util.Log;

import com.brinetec.app.model.DateParser;
import com.brinetec.app.model.FeedEntry;
import com.brinetec.app.model.FeedModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AtomParser extends DefaultHandler 
{
	private FeedModel _feed;
	private FeedEntry _entry;
	/**
	 * Replaced on every start tag and set to null once its text is consumed or for attribute-only
	 * elements, so text outside a wanted element is dropped.
	 */
	private StringBuffer _sb;
	
    private final String _feedTag = "feed";
    private final String _entryTag = "entry";
    private final String _titleTag = "title";
    private final String _summaryTag = "summary";
    private final String _contentTag = "content";
    private final String _publishedTag = "published";
    private final String _linkTag = "link";
    private final String _iconTag = "icon";
    private final String _thumbnailTag = "thumbnail";
    private final String _categoryTag = "category";

    private AtomState _state = AtomState.UNDEFINED_STATE;

	/**
	 * Fields are not reset, so reusing an instance carries over the previous feed and state. On a
	 * configuration, SAX or I/O error the exception is printed and the partly built feed is
	 * returned without finish().
	 */
	public FeedModel parseFeed(InputStream stream){
		//Parse and return
		try{
			Log.v("FeedApp", "ATOM: starting stream parsing");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Needed because elements are matched by namespace URI and local name.
			spf.setNamespaceAware(true);
			try{
				// Turns off external entities where the parser supports it; an implementation that
				// rejects these features is used as is.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception e){
				// feature not supported by this parser implementation
			}
			SAXParser sp = spf.newSAXParser();
			sp.parse(stream, this);
			
			if(_feed != null) _feed.finish();
		}catch(ParserConfigurationException e){
			System.out.println(e);
		}catch(SAXException e){
			System.out.println(e);
		}catch(IOException e){
			System.out.println(e);
		}
		
		return _feed;
		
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
		
	    if(namespace != null && namespace.contains("/Atom")){
            if (localName.equalsIgnoreCase(_feedTag)){
                //feed node
            	_feed = new FeedModel();
            	_feed.entries = new ArrayList<FeedEntry>();
            	_state = AtomState.IN_FEED;
            }
            else if (localName.equalsIgnoreCase(_entryTag)){
                //entry node
            	_entry = new FeedEntry();
            	_state = AtomState.IN_ENTRY;
            }
            else if (localName.equalsIgnoreCase(_categoryTag)){
            	// Categories come from the term attribute and are kept only inside an entry.
            	if(_state == AtomState.IN_ENTRY)
            		_entry.categories.add(atts.getValue("term"));
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(_linkTag)){
                if(_state == AtomState.IN_ENTRY){
                	// A link without rel, or with rel="alternate", sets the entry link, and among
                	// several the last one wins; feed-level links are ignored.
                	if(atts.getValue("rel") == null || atts.getValue("rel").equals("alternate")){
                		_entry.link = atts.getValue("href");
                	}
                }
                _sb = null;
            }
            
        } else if(namespace != null && namespace.contains("http://search.yahoo.com/mrss/")){
        	// The thumbnail comes from the url attribute, and only inside an entry.
        	if(_state == AtomState.IN_ENTRY && localName.equalsIgnoreCase(_thumbnailTag)){
               _entry.thumbnail = atts.getValue("url");
            }
        }
	
    }
    @Override
    public void endElement (String namespace, String localName, String qName){
	    if(namespace != null && namespace.contains("/Atom")){
            if (localName.equalsIgnoreCase(_titleTag)){
                //set the feed or entry title
                if(_state == AtomState.IN_FEED) _feed.title = _sb.toString();
                if(_state == AtomState.IN_ENTRY) _entry.title = _sb.toString();
                _sb = null;
            }
            else if (localName.equalsIgnoreCase(_entryTag)){
                //entry node - save entry
            	_feed.entries.add(_entry);
            	// Back to IN_FEED so later titles go to the feed until the next entry opens.
            	_sb = null;
            	_state = AtomState.IN_FEED;
            } 
            else if (localName.equalsIgnoreCase(_summaryTag)){
                if(_state == AtomState.IN_ENTRY){
                	_entry.summary = _sb.toString();
                }
                _sb = null;
            }
            else if (localName.equalsIgnoreCase(_contentTag)){
            	if(_state == AtomState.IN_ENTRY){
            		_entry.content = _sb.toString();
            	}
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(_publishedTag)){
            	if(_state == AtomState.IN_ENTRY){
            		_entry.published = DateParser.parseRssDate(_sb.toString());
            	}
            	_sb = null;
            }
            
        }else if(namespace != null && namespace.contains("/modules/content/")){
        	// content:encoded
        }
    }
    
    @Override
    public void characters (char ch[], int start, int length){
        // Get characters for an element and collect them
        String content = new String(ch, start, length);
        // SAX may split text over several calls, so pieces are appended; since each start tag
        // replaces the buffer, an element with children keeps only the text after its last child's
        // start tag.
        if(_sb != null) _sb.append(content);
    }
}
