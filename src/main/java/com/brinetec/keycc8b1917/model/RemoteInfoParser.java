/*
 * Fills a caller-supplied AdConfig from a remote info XML stream with SAX. Text is collected per
 * element and, at each end tag, matched by local name ignoring case and namespace, then converted
 * and written to the matching AdConfig field. Values absent from the XML leave the AdConfig's
 * existing values as they were, and fields written before an error stay written because the object
 * is changed in place.
 */
package com.brinetec.keycc8b1917.model;

import com.brinetec.app.model.AdConfig;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RemoteInfoParser extends DefaultHandler 
{
	private StringBuffer _sb;
    
    private final String remoteInfoTag = "remoteinfo";
    
    private final String statTag = "stat";
    private final String showAdsTag = "showads";
    private final String showDonateTag = "showdonate";
    private final String appCostTag = "appcost";
    private final String payScreenDurationTag = "payscreenduration";
    private final String payScreenShowRatioTag = "payscreenshowratio";
    private final String payPalPaymentReceiverTag = "paypalpaymentreceiver";
    private final String payPalAppIdTag = "paypalappid";
    private final String adsIdTag = "adsID";
    private final String adsDisplayTimeTag = "adsdisplaytime";
    private final String userAdsIdTag = "useradsID";
    private final String userAdRatioTag = "useradratio";
    private final String blockApplicationTag = "blockapplication";
    
    private RemoteInfoState _state = RemoteInfoState.UNDEFINED_STATE;
    /**
     * Supplied by the caller and written to directly; nothing is returned to hand back results.
     */
    private AdConfig info;
    
	//constructor
	public RemoteInfoParser(AdConfig remoteInfo){
		info = remoteInfo;
	}
    
    
	/**
	 * Results go into the AdConfig given to the constructor; configuration, SAX and I/O errors are
	 * printed and otherwise ignored.
	 */
	public void parseRemoteInfo(InputStream stream){
		//Parse into the given info object
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes localName the unprefixed name that the end-tag checks
			// compare.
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
		}catch(ParserConfigurationException e){
			System.out.println(e);
		}catch(SAXException e){
			System.out.println(e);
		}catch(IOException e){
			System.out.println(e);
		}
        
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
    
	    // A fresh buffer per start tag means each leaf element's value is just its own text.
	    _sb = new StringBuffer();
    	
        if (localName.equalsIgnoreCase(remoteInfoTag)){
            //remote info root node
        	_state = RemoteInfoState.IN_REMOTE_INFO;
        }
           
    }
    
    @Override
    public void endElement (String namespace, String localName, String qName){
            if (localName.equalsIgnoreCase(statTag)){
                // Integer.parseInt does not trim, so "5" works but " 5" or an empty element throws
                // NumberFormatException, which is not caught here; the same holds for the other
                // parseInt fields without a try.
                info.stat = Integer.parseInt(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(showAdsTag)){
            	// Boolean.parseBoolean yields true only for "true" in any letter case; any other
            	// text, including padded text, gives false.
            	info.showAds = Boolean.parseBoolean(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(showDonateTag)){
            	info.showDonate = Boolean.parseBoolean(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(payScreenDurationTag)){
            	info.payScreenDuration = Integer.parseInt(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(payScreenShowRatioTag)){
            	info.payScreenShowRatio= Integer.parseInt(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(appCostTag)){
            	try{
            		// US number format reads "1,234.5" as 1234.5. Parsing stops at the first
            		// unusable character, so "2.99 USD" gives 2.99, and text with no leading
            		// number throws ParseException and leaves appCost as it was.
            		Number n = NumberFormat.getInstance(Locale.US).parse(_sb.toString());
            		info.appCost = n.doubleValue();
            	}catch(ParseException e){
            		//Number is malformed, keep the previous value
            	}
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(payPalPaymentReceiverTag)){
            	// String fields take the text as is, including any surrounding whitespace.
            	info.paypalPaymentReceiver = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(payPalAppIdTag)){
            	info.paypalAppId = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(adsIdTag)){
            	info.adsId = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(adsDisplayTimeTag)){
            	info.adsDisplayTime = Integer.parseInt(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(userAdsIdTag)){
            	info.userAdsId = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(userAdRatioTag)){
            	info.userAdRatio = Integer.parseInt(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase(blockApplicationTag)){
            	info.blockApplication = Boolean.parseBoolean(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("showmmdads")){
            	info.showPlatformAds = Boolean.parseBoolean(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("useappnextsdk")){
            	info.useAppNextSdk = Boolean.parseBoolean(_sb.toString());
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("appnextandroidid")){
            	info.appNextAndroidId = _sb.toString();
            	_sb = null;
            }
            
            
            else if (localName.equalsIgnoreCase("mmdpushservicecheckdelay")){
            	try{
            		// Here a non-numeric value is swallowed, leaving the previous delay in place.
            		info.pushServiceCheckDelay = Integer.parseInt(_sb.toString());
            	}catch(NumberFormatException e){}
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("featappid")){
            	try{
            		// Same fallback: a non-numeric app id keeps the previous value.
            		info.featApp.appId = Integer.parseInt(_sb.toString());
            	}catch(NumberFormatException e){}
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("featapptitle")){
            	// The featured app fields write into info.featApp, which must already exist on the
            	// AdConfig.
            	info.featApp.appTitle = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("featappmsg")){
            	info.featApp.appMsg = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("featappiconurl")){
            	info.featApp.appIconUrl = _sb.toString();
            	_sb = null;
            }
            else if (localName.equalsIgnoreCase("featappuserurl")){
            	info.featApp.appUserUrl = _sb.toString();
            	_sb = null;
            }
            
    }
    
    @Override
    public void characters (char ch[], int start, int length){
        // Get characters for an element and collect them
        String content = new String(ch, start, length);
        // Text is appended across calls and ignored once a handled end tag has set the buffer to
        // null.
        if(_sb != null) _sb.append(content);
    }
}
