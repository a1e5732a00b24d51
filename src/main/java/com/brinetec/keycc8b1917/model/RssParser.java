/*
 * Turns an RSS stream into a FeedModel through SAX callbacks. Unqualified elements drive a state
 * machine from rss to channel to items, with image as a side state so its title and link do not
 * overwrite the channel's. startElement creates the feed, the entry list and the items and reads
 * attribute-only thumbnails, characters collects text, and endElement copies text into titles,
 * links, summaries, dates, categories and encoded content. The channel link also yields a base URL
 * that makes root-relative item links absolute.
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

public class RssParser extends DefaultHandler 
{
	private FeedModel _feed;
	private FeedEntry _item;
	private StringBuffer _sb;
	
    private final String _rssTag = "rss";
    private final String _channelTag = "channel";
    private final String _imageTag = "image";
    private final String _itemTag = "item";
    private final String _titleTag = "title";
    private final String _descriptionTag = "description";
    private final String _encodedTag = "encoded";
    private final String _pubDateTag = "pubDate";
    private final String _linkTag = "link";
    private final String _categoryTag = "category";
    private final String _enclosureTag = "enclosure";
    private final String _thumbnailTag = "thumbnail";
    
    /**
     * Goes from UNDEFINED_STATE to IN_RSS at rss, IN_CHANNEL at channel, and IN_ITEM for each
     * item, returning to IN_CHANNEL when the item closes; IN_IMAGE is entered and left only from
     * IN_CHANNEL.
     */
    private RssState _state = RssState.UNDEFINED_STATE;
    
	/**
	 * Errors are printed with stack traces and the feed built so far is returned without finish();
	 * the result is null if no rss element was seen. Fields carry over if the instance is reused.
	 */
	public FeedModel parseFeed(InputStream stream){
		//Parse and return
		try{
			Log.v("FeedApp", "RSS: starting stream parsing");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Lets unprefixed RSS elements be told apart from media and content module elements by
			// namespace URI.
			spf.setNamespaceAware(true);
			try{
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
			e.printStackTrace();
		}catch(SAXException e){
			System.out.println(e);
			e.printStackTrace();
		}catch(IOException e){
			System.out.println(e);
			e.printStackTrace();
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
    	
	    // An empty namespace URI means an unprefixed element, which is how core RSS elements
	    // arrive.
	    if(namespace != null && namespace.equalsIgnoreCase("")){
            if (localName.equalsIgnoreCase(_rssTag)){
                //rss root node
            	_feed = new FeedModel();
            	_state = RssState.IN_RSS; 
            }
            else if (localName.equalsIgnoreCase(_channelTag)){
            	// The entry list is created here, so items are expected inside a channel element.
            	_feed.entries = new ArrayList<FeedEntry>();
            	_state = RssState.IN_CHANNEL;
            }
            else if (localName.equalsIgnoreCase(_imageTag)){
            	if(_state == RssState.IN_CHANNEL) _state = RssState.IN_IMAGE;
            }
            else if (localName.equalsIgnoreCase(_itemTag)){
                //item node
            	_item = new FeedEntry();
            	_state = RssState.IN_ITEM;
            }
            else if (localName.equalsIgnoreCase(_enclosureTag)){
            	String type = atts.getValue("type");
            	String url = atts.getValue("url");
            	// An enclosure sets the thumbnail when both attributes exist and its type contains
            	// "image", as in "image/jpeg"; a later one overwrites an earlier one.
            	if(type != null && url != null && type.toLowerCase().contains("image")){
            		_item.thumbnail = url;
            	}
            }
        }else if(namespace != null && namespace.contains("/mrss/")){
            if (localName.equalsIgnoreCase(_thumbnailTag)){
            	String url = atts.getValue("url");
            	System.out.println("MEDIA_THUMBNAIL "+url);
            	// A media thumbnail is used only inside an item whose thumbnail is still empty, so
            	// an earlier enclosure image or media thumbnail wins.
            	if(url != null && _state == RssState.IN_ITEM && _item.thumbnail.equals("")) {
            		System.out.println("MEDIA_THUMBNAIL 2 "+url);
            		_item.thumbnail = url;
            	}
            }
        }
    	
    }
    @Override
    public void endElement (String namespace, String localName, String qName){
	    if(namespace != null && namespace.equalsIgnoreCase("")){
            if (localName.equalsIgnoreCase(_titleTag)){
                //set the channel or item title
            	if(_state == RssState.IN_CHANNEL) _feed.title = _sb.toString();
            	if(_state == RssState.IN_ITEM) _item.title = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(_itemTag)){
                //item node - save entry
            	_feed.entries.add(_item);
            	_sb = null;
            	_state = RssState.IN_CHANNEL;
            }
            else if (localName.equalsIgnoreCase(_imageTag)){
            	_sb = null;
            	// Leaving image returns to IN_CHANNEL so the following channel elements apply
            	// again.
            	if(_state == RssState.IN_IMAGE) _state = RssState.IN_CHANNEL;
            }
            else if (localName.equalsIgnoreCase(_descriptionTag)){
                if(_state == RssState.IN_ITEM){
                	_item.summary = _sb.toString();
                }
                _sb = null;
            }
            else if (localName.equalsIgnoreCase(_pubDateTag)){
            	if(_state == RssState.IN_ITEM){
            		_item.published = DateParser.parseRssDate(_sb.toString());
            	}
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(_linkTag)){
            	if(_state == RssState.IN_CHANNEL){
            		_feed.link = _sb.toString();
            		//base url extraction (scheme and host)
            		int idx = _feed.link.indexOf("://");
            		if(idx != -1){
            			idx = _feed.link.indexOf("/", idx + 3);
                		if(idx != -1){
                			_feed.baseUrl = _feed.link.substring(0,idx); 
                		}else{
                			_feed.baseUrl = _feed.link;
                		}
            		}
            		
            	}else if(_state == RssState.IN_ITEM){
            		_item.link = _sb.toString();
            		if(_item.link.startsWith("/") && _feed.baseUrl != null)
            			_item.link = _feed.baseUrl + _item.link;
            	}
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(_categoryTag)){
            	if(_state == RssState.IN_ITEM) _item.categories.add(_sb.toString());
            	_sb = null;
            }
            
        }else if(namespace != null && namespace.contains("/modules/content/")){
        	// The encoded element of the content module namespace fills the item's content.
        	if(localName.equalsIgnoreCase(_encodedTag)){
        		if(_state == RssState.IN_ITEM){
        			_item.content = _sb.toString();
        		}
                _sb = null;
        	}
        }
	    
    }
    
    @Override
    public void characters (char ch[], int start, int length){
        // Get characters for an element and collect them
        String content = new String(ch, start, length);
        // Pieces are appended, as SAX may split an element's text over several calls.
        if(_sb != null) _sb.append(content);
    }
}
