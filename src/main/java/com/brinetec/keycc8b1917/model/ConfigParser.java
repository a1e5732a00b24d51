/*
 * Builds a Project model from an XML configuration document read from one InputStream, handling
 * theme, dock, resources, surveys, project settings and screen states. Every method reads from the
 * stream given to the constructor and none of them rewinds it. collectStates scans raw bytes for
 * state tags and records each state id with a byte offset. parseConfiguration runs SAX until the
 * <states> element, and parseState runs it until the end of the next <state>; both stop SAX early
 * by throwing a SAXException whose message is "endparsing". startElement and endElement share
 * parseMode, readMode, the current* objects under construction and textBuffer, which holds only
 * the text seen since the last tag boundary. In the states that hold a component tree,
 * elementStack tracks open contexts and item placeholders, and a closing <type> element uses it to
 * attach each new component to its parent.
 */
package com.brinetec.keycc8b1917.model;

import android.util.Log;

import com.brinetec.app.model.Answers;
import com.brinetec.app.model.AudioComponent;
import com.brinetec.app.model.AudioSourceType;
import com.brinetec.app.model.MapComponent;
import com.brinetec.app.model.CacheEntry;
import com.brinetec.app.model.Caption;
import com.brinetec.app.model.FooterComponent;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.app.model.Contact;
import com.brinetec.app.model.ContentBlock;
import com.brinetec.app.model.ContentItem;
import com.brinetec.app.model.InputTextState;
import com.brinetec.app.model.DateComponent;
import com.brinetec.app.model.DateTimeMode;
import com.brinetec.app.model.DefaultComponentHolder;
import com.brinetec.app.model.RatingComponent;
import com.brinetec.app.model.Entry;
import com.brinetec.app.model.FallbackStep;
import com.brinetec.app.model.VerticalBarComponent;
import com.brinetec.app.model.HorizontalBarComponent;
import com.brinetec.app.model.TableComponent;
import com.brinetec.app.model.InterstitialComponent;
import com.brinetec.app.model.Group;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.Hint;
import com.brinetec.app.model.HtmlComponent;
import com.brinetec.app.model.HtmlStep;
import com.brinetec.app.model.Image;
import com.brinetec.app.model.ImageBlock;
import com.brinetec.app.model.ImageComponent;
import com.brinetec.app.model.ImageScaleMode;
import com.brinetec.app.model.ImageTransition;
import com.brinetec.app.model.InputComponent;
import com.brinetec.app.model.InputType;
import com.brinetec.app.model.Insets;
import com.brinetec.app.model.IntList;
import com.brinetec.app.model.Item;
import com.brinetec.app.model.TableEntryCell;
import com.brinetec.app.model.ItemList;
import com.brinetec.app.model.TableEntryRow;
import com.brinetec.app.model.LabelComponent;
import com.brinetec.app.model.HorizontalScrollComponent;
import com.brinetec.app.model.ButtonComponent;
import com.brinetec.app.model.LinkStep;
import com.brinetec.app.model.SlideMenuComponent;
import com.brinetec.app.model.MediaUrl;
import com.brinetec.app.model.VerticalScrollComponent;
import com.brinetec.app.model.Named;
import com.brinetec.app.model.Option;
import com.brinetec.app.model.Page;
import com.brinetec.app.model.StackComponent;
import com.brinetec.app.model.PushNewsComponent;
import com.brinetec.app.model.PlainBlock;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.Question;
import com.brinetec.app.model.ReferenceComponent;
import com.brinetec.app.model.RichTextComponent;
import com.brinetec.app.model.RotationMode;
import com.brinetec.app.model.DynamicListItemComponent;
import com.brinetec.app.model.RssStreamState;
import com.brinetec.app.model.RuleSet;
import com.brinetec.app.model.Screen;
import com.brinetec.app.model.ScreenState;
import com.brinetec.app.model.FreeLayoutComponent;
import com.brinetec.app.model.DynamicListComponent;
import com.brinetec.app.model.SeparatorComponent;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.TableRowComponent;
import com.brinetec.app.model.EventsComponent;
import com.brinetec.app.model.Step;
import com.brinetec.app.model.GalleryComponent;
import com.brinetec.app.model.Tag;
import com.brinetec.app.model.TextAlignment;
import com.brinetec.app.model.TextBlock;
import com.brinetec.app.model.CommentsComponent;
import com.brinetec.app.model.TextListComponent;
import com.brinetec.app.model.TextPage;
import com.brinetec.app.model.Theme;
import com.brinetec.app.model.TitledStep;
import com.brinetec.app.model.Validation;
import com.brinetec.app.model.VideoPlayerComponent;
import com.brinetec.app.model.VideoSource;
import com.brinetec.app.model.TableCellComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the whole parse in instance fields, so the values left by one parse are still there when
 * the next method runs on the same instance: currentState, elementStack, parseMode and
 * nextElementId. The SAX callbacks return nothing. Each end tag reads textBuffer and writes it
 * into whichever object parseMode, the element stack or currentElement() points at.
 */
public class ConfigParser extends DefaultHandler {

    //Parser variables
    private ConfigState parseMode;
    /**
     * Decides where a parse stops. In ReadModeHeader the <states> start tag throws the endparsing
     * SAXException, and in ReadModeState the first </state> does. Only parseConfiguration and
     * parseState set it, so it is null until one of them runs.
     */
    private ReadMode readMode;
    /**
     * Created anew at each <state> start, so it is null until the first state and never carries
     * entries from one state into the next. Only parse modes accepted by isInStateBody push onto
     * it. Each ParseContext stands for an open c, values, valuesactions, sortvalues, sortcriteria
     * or vartype="array" element, and its own stack gets one entry per open <item>.
     */
    private Stack<ParseContext> elementStack;
    /**
     * The single stream consumed by skipBytes, collectStates and both parse methods; each reads on
     * from wherever the stream currently is.
     */
    private InputStream input;

    //Data variables for parser
    private Project configuration;
    /**
     * Menu entry of a select state under construction. It is set at an <item> start in
     * IN_SELECT_ITEM_MENU mode, filled by </text>, then added to the step's entries and set back
     * to null at the matching </item>.
     */
    private Entry currentMenuItem;
    /**
     * Contact opened by the last <contact> start. It is already in the phonebook's rules list, so
     * the contact_* end tags fill an object that is in place.
     */
    private Contact currentContact;
    /**
     * Step of the <state> being parsed, and the value parseState returns. Each <state> start
     * replaces it, with null for an unrecognized type, and </state> appends it to
     * configuration.states.
     */
    private Step currentState;
    /**
     * Page opened by a <page> start; </page> gives it its text value and adds it to the
     * ContentBlock state.
     */
    private ContentItem currentPage;
    /**
     * Row opened by <row>; each </col> appends a cell to it, and </row> hands it to the Group
     * state.
     */
    private TableEntryRow currentRow;
    /**
     * Source of Component.weight values: the first component created gets 1, the next 2, and so
     * on. Only the constructor sets it to 1, so numbering continues across every state parsed by
     * the same instance.
     */
    private int nextElementId;

    /**
     * Text gathered by characters() since the most recent start or end tag. Both element callbacks
     * empty it as their last step, so at an end tag it holds exactly the content of a leaf
     * element, and for an element with children only the text after its last child.
     */
    private StringBuffer textBuffer;

    // PARSED STATE PART
    Component rootElement;

    /**
     * Only prepares an empty Project and the counters. Nothing is read from the stream until one
     * of the reading methods runs, and elementStack stays null until a <state> start.
     */
    public ConfigParser(final InputStream input) {
        super();

        this.configuration = new Project();
        this.nextElementId = 1;
        this.textBuffer = new StringBuffer();
        this.parseMode = ConfigState.UNDEFINED_STATE;
        this.rootElement = new Component();

        this.input = input;
    }

    /**
     * Moves the shared stream forward by up to count bytes, so the next read starts further in.
     * The offsets that collectStates stores in Page.id are counted in bytes of the same stream.
     */
    public void skipBytes(long count) {
        try {
            // An IOException is printed and not rethrown, so the caller gets no result from this
            // method.
            input.skip(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Scans the raw stream for <state id="..."> tags and records each id with its byte offset
    public void collectStates(Project config) {
        // The buffer has two parts. Bytes 0 to 99 carry the last 100 bytes of the previous read,
        // and each read fills up to 924 bytes starting at index 100, so 100 + 924 fills the
        // 1024-byte array exactly.
        final byte[] buf = new byte[1024];
        final int jump = buf.length - 100;
        final char[] stateTag = "<state ".toCharArray();
        final int len = stateTag.length;

        // With the array zeroed, the overlap region of the first pass holds only zero bytes, which
        // can never match the '<' that begins the tag.
        Arrays.fill(buf, (byte) 0);

        try {
            // p is the byte count of the latest read, i is how many tag characters have matched in
            // a row, and base is how many stream bytes came before the byte at index 100.
            int p = 0, i = 0;
            int base = 0;
            // Stops at end of stream. A short read only makes the scan shorter, since the loop
            // bound and the overlap copy both use p.
            while ((p = input.read(buf, 100, jump)) != -1) {
                i = 0;
                // The scan covers the 100 overlap bytes as well as the new ones. That is how a tag
                // split by a read boundary is still found whole one pass later.
                for (int x = 0; x < (p + 100); ++x) {
                    // Characters must match consecutive bytes; any mismatching byte drops the
                    // count back to zero.
                    if (buf[x] == stateTag[i]) {
                        i++;
                    } else {
                        i = 0;
                    }

                    // A full match leaves x on the trailing space of the tag, the seventh matched
                    // byte.
                    if (i == len) {
                        // buf[100] holds stream byte base, so index x is stream byte base + x -
                        // 100, and stepping back len - 1 bytes reaches the '<'. Example: a tag at
                        // the very start of the first read fills buf[100..106], so x = 106 and
                        // offset = 0 + 106 - 100 - 7 + 1 = 0. On the second read, with base 924
                        // and '<' at buf[150], x = 156 gives 974, which is 924 + 50. Offsets count
                        // from where collectStates began reading.
                        final long offset = base + x - 100 - len + 1;

                        // The id is looked for from the tag to the end of the bytes read so far,
                        // and those bytes are decoded with the platform default charset.
                        byte[] b = new byte[p + 100 - x];
                        System.arraycopy(buf, x, b, 0, p + 100 - x);
                        String needle = new String(b);

                        // The lazy group stops at the first closing quote, and find() takes the
                        // first id="..." anywhere in the rest of the buffer.
                        Pattern idPattern = Pattern.compile("id=\"(.*?)\"");
                        Matcher idMatcher = idPattern.matcher(needle);
                        // If no id attribute follows in the buffer, the tag is passed over and no
                        // page is added.
                        if (idMatcher.find()) {
                            String stateId = idMatcher.group(1);

                            // Pages are looked up by name, from the end of the list. A tag lying
                            // in the last 100 bytes of one read is scanned again in the overlap of
                            // the next. This check keeps that second match, and any repeated id,
                            // from adding another page, so the first recorded offset wins.
                            boolean exists = false;

                            //Search if <state id="name"
                            for (int r = config.pages.size() - 1; r >= 0; --r) {
                                if (config.pages.get(r).name.equals(stateId)) {
                                    exists = true;
                                    break;
                                }
                            }

                            //If not, add new page to collection
                            if (!exists) {
                                // Page.id holds the byte offset of the tag, not a value taken from
                                // the XML.
                                Page page = new Page();
                                page.id = offset;
                                page.name = stateId;

                                config.pages.add(page);
                            }
                        }


                        // Matching starts over right after the tag.
                        i = 0;
                    }
                }

                //Keep the last 100 bytes as overlap for the next read
                System.arraycopy(buf, p, buf, 0, 100);

                // Only the newly read bytes count toward base, because the overlap bytes were
                // already counted in the previous pass.
                base += p;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("BrineTec", "Collected " + config.pages.size() + " states from configuration");

        return;
    }

    /**
     * Parses from the stream's current position into the Project made by the constructor and
     * returns it, stopping at <states>. On any error it returns the same object, holding whatever
     * was filled before the failure.
     */
    public Project parseConfiguration() {
        readMode = ReadMode.ReadModeHeader;

        try {
            // A new factory and parser are built on every call. Namespace awareness makes SAX pass
            // the bare element name as localName, which is the value startElement and endElement
            // look up in ConfigTag.
            final SAXParserFactory fac = SAXParserFactory.newInstance();
            fac.setNamespaceAware(true);
            final SAXParser parser = fac.newSAXParser();

            // parse drives the startElement, endElement and characters callbacks below until the
            // document ends or a callback throws.
            parser.parse(input, this);
        } catch (ParserConfigurationException e) {
            System.out.println(e);
            e.printStackTrace();
        } catch (SAXException e) {
            // endparsing is the handler's own stop signal and counts as success, so it is not
            // printed.
            if (!e.getMessage().equals("endparsing")) {
                System.out.println(e);
                e.printStackTrace();
            }
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }

        return configuration;
    }

    /**
     * Parses whatever <state> comes next in the stream, returns it, and also appends it to
     * config.states. stateName appears only in the log messages; it is never compared with the id
     * of the state that is read.
     */
    public Step parseState(String stateName, Project config) {
        System.out.println("Trying to parse state " + stateName);
        // State mode makes the first </state> end the parse instead of <states>.
        readMode = ReadMode.ReadModeState;
        // From here on, lookups such as the last survey, and the list that receives the finished
        // state, use the caller's Project.
        this.configuration = config;

        try {
            final SAXParserFactory fac = SAXParserFactory.newInstance();
            fac.setNamespaceAware(true);
            final SAXParser parser = fac.newSAXParser();

            parser.parse(input, this);
            // Reached when the document ends without the endparsing signal. currentState is then
            // whatever the last <state> left, or null if this instance has not seen one.
            return currentState;
        } catch (ParserConfigurationException e) {
            System.out.println(e);
            e.printStackTrace();
        } catch (SAXException e) {
            // endparsing here means one complete state was read.
            if (!e.getMessage().equals("endparsing")) {
                System.out.println(e);
                e.printStackTrace();
            } else {
                // The usual exit. </state> in ReadModeState threw endparsing right after adding
                // currentState to config.states. The value is null when the state's type was not
                // recognized.
                return currentState;
            }
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }

        // Only failures other than the endparsing signal get here.
        Log.w("BrineTec", "readConfigState() failed to find state " + stateName);

        return null;
    }

    // Implementation of SAX parser callback

    public boolean isInStateBody(ConfigState state) {
        // These five parse modes are the ones whose current state is cast to ComponentHolder and
        // read as a component tree. The c, values, item and component property tags touch
        // elementStack only while one of them is active.
        return (state == ConfigState.IN_FREE_LAYOUT
                || state == ConfigState.IN_DYNAMIC_LIST
                || state == ConfigState.IN_PUSH_NEWS
                || state == ConfigState.IN_SLIDE_MENU
                || state == ConfigState.IN_INTERSTITIAL);
    }

    @Override
    public void processingInstruction(String name, String value) throws SAXException {
        super.processingInstruction(name, value);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * The component that property end tags write to. When any ParseContext is open, it is that
     * context's peekItem() result; otherwise it is the current state's root child, which requires
     * currentState to be castable to ComponentHolder.
     */
    public Component currentElement() {
        return (elementStack.size() > 0) ? elementStack.peek().peekItem() : ((ComponentHolder) currentState).child;
    }

    /**
     * Handles a start tag. It creates the objects the element describes, reads their attributes,
     * and switches parseMode when a block begins. Element text is not yet known here; characters()
     * collects it and endElement uses it.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The catch below receives two kinds of exception. Names that are not ConfigTag constants
        // make the enum's valueOf throw IllegalArgumentException, and NumberFormatException from
        // any Integer.parseInt in the cases is a subclass of it. Either way the rest of that case
        // is skipped.
        try {
            switch (ConfigTag.valueOf(localName)) {
                // The root element marks the start of the configuration body.
                case myeappconfig:
                    parseMode = ConfigState.IN_CONFIGURATION;
                    break;
                case modificationdate: {
                    // Integer.parseInt limits the value to the int range. A missing or non-numeric
                    // value throws NumberFormatException, lands in the catch and leaves
                    // lastModified unchanged.
                    long timestamp = Integer.parseInt(attributes.getValue("value"));
                    timestamp *= 1000; //Convert epoch to java time (milisec)

                    // The Calendar round trip gives back the same number: a value of 1500 becomes
                    // 1500000 ms and is stored as 1500 seconds.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timestamp);
                    configuration.lastModified = calendar.getTimeInMillis() / 1000;
                }
                break;
                // Missing attributes leave the matching Image fields null.
                case welcome:
                    configuration.welcome = new Image();
                    configuration.welcome.background = attributes.getValue("background");
                    configuration.welcome.text = attributes.getValue("text");
                    configuration.welcome.backgroundColor = attributes.getValue("bgcolor");
                    configuration.welcome.textColor = attributes.getValue("textcolor");
                    // 0 selects FIT_INSIDE, 1 FILL, and any other number MATCH_INSIDE. A
                    // non-numeric value also gives FIT_INSIDE because the inner catch takes every
                    // exception. Without the attribute, scaleType is not set here.
                    if (attributes.getValue("bgstretchmode") != null) {
                        try {
                            final int v = Integer.parseInt(attributes.getValue("bgstretchmode"));
                            if (v == 0)
                                configuration.welcome.scaleType = ImageScaleMode.FIT_INSIDE;
                            else if (v == 1)
                                configuration.welcome.scaleType = ImageScaleMode.FILL;
                            else configuration.welcome.scaleType = ImageScaleMode.MATCH_INSIDE;
                        } catch (Exception e) {
                            configuration.welcome.scaleType = ImageScaleMode.FIT_INSIDE;
                        }
                    }
                    break;
                // The list must exist before any </server> end tag, which appends to it.
                case serverlist:
                    configuration.servers = new ArrayList<Named>();
                    break;
                // The Theme created here is what every following <custitem> writes into, so
                // custitem elements must come after this start tag.
                case customization:
                    configuration.theme = new Theme();
                    break;
                case custitem: {
                    // The name attribute picks the theme section that receives the other
                    // attributes. It must be present, since n is used without a null check, and
                    // names not listed below are ignored.
                    final String n = attributes.getValue("name");
                    if (n.equals("welcome")) {
                        // Numeric attributes are parsed as ints. A malformed one throws
                        // NumberFormatException into the outer catch, and the attributes after it
                        // in the same branch are not applied.
                        if (attributes.getValue("screen1duration") != null)
                            configuration.theme.welcome.screen1Duration = Integer.parseInt(attributes.getValue("screen1duration"));
                        if (attributes.getValue("screen2duration") != null)
                            configuration.theme.welcome.screen2Duration = Integer.parseInt(attributes.getValue("screen2duration"));
                        if (attributes.getValue("sound") != null)
                            configuration.theme.welcome.sound = attributes.getValue("sound");
                    } else if (n.equals("topbar")) {
                        // startColor, endColor and textColor are assigned even when the attribute
                        // is missing, which stores null. Attributes such as shadowcolor are copied
                        // only when present.
                        configuration.theme.topBar.startColor = attributes.getValue("startcolor");
                        if (attributes.getValue("startcolortransparency") != null)
                            configuration.theme.topBar.startColorTransparency = Integer.parseInt(attributes.getValue("startcolortransparency"));
                        configuration.theme.topBar.endColor = attributes.getValue("endcolor");
                        if (attributes.getValue("endcolortransparency") != null)
                            configuration.theme.topBar.endColorTransparency = Integer.parseInt(attributes.getValue("endcolortransparency"));
                        configuration.theme.topBar.textColor = attributes.getValue("textcolor");
                        if (attributes.getValue("shadowcolor") != null)
                            configuration.theme.topBar.shadowColor = attributes.getValue("shadowcolor");
                        // A visibility flag is true when the attribute is absent or exactly "1",
                        // and false for any other value. So shadowvisibility="0" hides the shadow,
                        // and leaving it out shows it.
                        if (attributes.getValue("shadowvisibility") != null
                                && !attributes.getValue("shadowvisibility").equals("1"))
                            configuration.theme.topBar.shadowVisible = false;
                        else configuration.theme.topBar.shadowVisible = true;
                        // A malformed height ends this branch early, so the border settings after
                        // it keep their previous values.
                        if (attributes.getValue("height") != null)
                            configuration.theme.topBar.height = Integer.parseInt(attributes.getValue("height"));
                        if (attributes.getValue("bordercolor") != null)
                            configuration.theme.topBar.borderColor = attributes.getValue("bordercolor");
                        if (attributes.getValue("bordervisibility") != null
                                && !attributes.getValue("bordervisibility").equals("1"))
                            configuration.theme.topBar.borderVisible = false;
                        else configuration.theme.topBar.borderVisible = true;
                    } else if (n.equals("bottombar")) {
                        // Follows the same pattern as the top bar, plus separator, halo and dock
                        // item settings. All four visibility flags use the absent-or-"1" rule.
                        configuration.theme.bottomBar.startColor = attributes.getValue("startcolor");
                        if (attributes.getValue("startcolortransparency") != null)
                            configuration.theme.bottomBar.startColorTransparency = Integer.parseInt(attributes.getValue("startcolortransparency"));
                        configuration.theme.bottomBar.endColor = attributes.getValue("endcolor");
                        if (attributes.getValue("endcolortransparency") != null)
                            configuration.theme.bottomBar.endColorTransparency = Integer.parseInt(attributes.getValue("endcolortransparency"));
                        configuration.theme.bottomBar.textColor = attributes.getValue("textcolor");
                        if (attributes.getValue("height") != null)
                            configuration.theme.bottomBar.height = Integer.parseInt(attributes.getValue("height"));

                        if (attributes.getValue("separatorcolor") != null)
                            configuration.theme.bottomBar.separatorColor = attributes.getValue("separatorcolor");
                        if (attributes.getValue("separatorvisibility") != null
                                && !attributes.getValue("separatorvisibility").equals("1"))
                            configuration.theme.bottomBar.separatorVisible = false;
                        else configuration.theme.bottomBar.separatorVisible = true;
                        if (attributes.getValue("halovisibility") != null
                                && !attributes.getValue("halovisibility").equals("1"))
                            configuration.theme.bottomBar.haloVisible = false;
                        else configuration.theme.bottomBar.haloVisible = true;
                        if (attributes.getValue("bordercolor") != null)
                            configuration.theme.bottomBar.borderColor = attributes.getValue("bordercolor");
                        if (attributes.getValue("bordervisibility") != null
                                && !attributes.getValue("bordervisibility").equals("1"))
                            configuration.theme.bottomBar.borderVisible = false;
                        else configuration.theme.bottomBar.borderVisible = true;
                        // Dock item colours and transparencies keep their previous values when
                        // absent.
                        if (attributes.getValue("dockitemstartcolor") != null)
                            configuration.theme.bottomBar.dockItemStartColor = attributes.getValue("dockitemstartcolor");
                        if (attributes.getValue("dockitemstartcolortransparency") != null)
                            configuration.theme.bottomBar.dockItemStartColorTransparency = Integer.parseInt(attributes.getValue("dockitemstartcolortransparency"));
                        if (attributes.getValue("dockitemendcolor") != null)
                            configuration.theme.bottomBar.dockItemEndColor = attributes.getValue("dockitemendcolor");
                        if (attributes.getValue("dockitemendcolortransparency") != null)
                            configuration.theme.bottomBar.dockItemEndColorTransparency = Integer.parseInt(attributes.getValue("dockitemendcolortransparency"));
                    } else if (n.equals("mainarea")) {
                        // Apart from bgimgtransparency, main area attributes are always assigned,
                        // null when missing.
                        configuration.theme.mainArea.startColor = attributes.getValue("startcolor");
                        configuration.theme.mainArea.endColor = attributes.getValue("endcolor");
                        configuration.theme.mainArea.bgImg = attributes.getValue("bgimg");
                        configuration.theme.mainArea.textColor = attributes.getValue("textcolor");
                        if (attributes.getValue("bgimgtransparency") != null)
                            configuration.theme.mainArea.bgImgTransparency = Integer.parseInt(attributes.getValue("bgimgtransparency"));
                    } else if (n.equals("selectitem")) {
                        configuration.theme.selectItem.startColor = attributes.getValue("startcolor");
                        if (attributes.getValue("startcolortransparency") != null)
                            configuration.theme.selectItem.startColorTransparency = Integer.parseInt(attributes.getValue("startcolortransparency"));
                        configuration.theme.selectItem.endColor = attributes.getValue("endcolor");
                        if (attributes.getValue("endcolortransparency") != null)
                            configuration.theme.selectItem.endColorTransparency = Integer.parseInt(attributes.getValue("endcolortransparency"));
                        configuration.theme.selectItem.textColor = attributes.getValue("textcolor");
                    } else if (n.equals("listitemseparator")) {
                        // Every separator attribute is optional and keeps the Theme's existing
                        // value when absent.
                        if (attributes.getValue("startcolor") != null)
                            configuration.theme.listItemSeparator.startColor = attributes.getValue("startcolor");
                        if (attributes.getValue("startcolortransparency") != null)
                            configuration.theme.listItemSeparator.startColorTransparency = Integer.parseInt(attributes.getValue("startcolortransparency"));
                        if (attributes.getValue("midcolor") != null)
                            configuration.theme.listItemSeparator.midColor = attributes.getValue("midcolor");
                        if (attributes.getValue("midcolortransparency") != null)
                            configuration.theme.listItemSeparator.midColorTransparency = Integer.parseInt(attributes.getValue("midcolortransparency"));
                        if (attributes.getValue("endcolor") != null)
                            configuration.theme.listItemSeparator.endColor = attributes.getValue("endcolor");
                        if (attributes.getValue("endcolortransparency") != null)
                            configuration.theme.listItemSeparator.endColorTransparency = Integer.parseInt(attributes.getValue("endcolortransparency"));
                        if (attributes.getValue("height") != null)
                            configuration.theme.listItemSeparator.height = Integer.parseInt(attributes.getValue("height"));
                    } else if (n.equals("button")) {
                        // Button colours are always assigned, null when absent.
                        configuration.theme.button.startColor = attributes.getValue("startcolor");
                        configuration.theme.button.endColor = attributes.getValue("endcolor");
                        configuration.theme.button.textColor = attributes.getValue("textcolor");
                    } else if (n.equals("other")) {
                        if (attributes.getValue("pushnotifsound") != null)
                            configuration.theme.rotation.pushNotificationSound = attributes.getValue("pushnotifsound");
                        if (attributes.getValue("approtationmode") != null) {
                            // 0, 1 and 2 map to the three rotation modes. Any other number leaves
                            // the mode as it was, and a non-number throws into the catch.
                            final int m = Integer.parseInt(attributes.getValue("approtationmode"));
                            if (m == 0)
                                configuration.theme.rotation.mode = RotationMode.APP_ROTATION_MODE_UNSET;
                            else if (m == 1)
                                configuration.theme.rotation.mode = RotationMode.APP_ROTATION_MODE_FORCE_PORTRAIT;
                            else if (m == 2)
                                configuration.theme.rotation.mode = RotationMode.APP_ROTATION_MODE_FORCE_LANDSCAPE;
                        }
                    }
                }
                break;
                case resources:
                    // Replaces any earlier list. Each <resource> start appends to it, so this
                    // element must come first.
                    configuration.resources = new ArrayList<CacheEntry>();
                    break;
                case resource: {
                    CacheEntry entry = new CacheEntry();
                    // The path attribute becomes the cache key.
                    entry.key = attributes.getValue("path");

                    // updated must be a number of seconds in int range. If it is missing or
                    // malformed, NumberFormatException skips the add below, so that resource is
                    // left out of the list.
                    long timestamp = Integer.parseInt(attributes.getValue("updated"));
                    timestamp *= 1000; //Convert epoch to java time (milisec)

                    // The same seconds-to-milliseconds-and-back round trip as modificationdate, so
                    // the stored value equals the attribute.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timestamp);
                    entry.timestamp = calendar.getTimeInMillis() / 1000;

                    configuration.resources.add(entry);
                }
                break;
                case dock:
                    // Starts the dock block; the mode goes back to IN_CONFIGURATION at </dock>.
                    configuration.dock = new ItemList();
                    parseMode = ConfigState.IN_DOCK;
                    break;
                case dockitem: {
                    // The new item is appended at once. IN_DOCK_ITEM makes </caption> and </icon>
                    // write into the last dock entry, and </dockitem> returns to IN_DOCK.
                    Item item = new Item();
                    item.action = attributes.getValue("onselect");
                    configuration.dock.entries.add(item);
                    parseMode = ConfigState.IN_DOCK_ITEM;
                }
                break;
                case paypal:
                    // The four account values read in endElement are stored only while this mode
                    // is active.
                    parseMode = ConfigState.IN_PAYPAL;
                    break;
                case survey: {
                    // Every following survey* tag works on the last Screen in
                    // configuration.surveys, so a <survey> must come before them. With no survey
                    // yet, get(size - 1) throws IndexOutOfBoundsException, which the
                    // IllegalArgumentException catch does not handle.
                    Screen survey = new Screen();
                    survey.title = attributes.getValue("name");
                    try {
                        // A missing or non-numeric id leaves index at its default; the empty catch
                        // lets parsing continue.
                        survey.index = Integer.parseInt(attributes.getValue("id"));
                    } catch (NumberFormatException nfe) {
                    }

                    configuration.surveys.add(survey);
                }
                break;
                case surveyconfig: {
                    // singleusage="1" enables the header; any other value, or no attribute,
                    // disables it.
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.header.enabled = "1".equals(attributes.getValue("singleusage"));
                }
                break;
                case surveywelcome: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    // The same "1" test, applied to the active attribute and stored on the
                    // header's selector.
                    survey.header.selector.enabled = "1".equals(attributes.getValue("active"));
                }
                break;
                case surveypage: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    // A new page of the last survey. The choice, answer and answer-check tags that
                    // follow all write to the last question added here.
                    Question question = new Question();
                    try {
                        question.index = Integer.parseInt(attributes.getValue("id"));
                    } catch (NumberFormatException nfe) {
                    }

                    survey.questions.add(question);
                }
                break;
                case surveychoices: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);
                    // The layout and selection mode strings are converted by the Answers helpers.
                    page.answers.layout = Answers.parseLayout(attributes.getValue("layout"));
                    page.answers.selectionMode = Answers.parseSelectionMode(attributes.getValue("selectionmode"));
                }
                break;
                case surveychoice: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);

                    // id goes to index, text to key and picture to note. An id that cannot be
                    // parsed only leaves index at its default.
                    Option choice = new Option();

                    try {
                        choice.index = Integer.parseInt(attributes.getValue("id"));
                    } catch (NumberFormatException nfe) {
                    }
                    choice.key = attributes.getValue("text");
                    choice.note = attributes.getValue("picture");
                    page.answers.options.add(choice);
                }
                break;
                case surveypageanswer: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);

                    // Attributes are stored as they stand: successscore in count,
                    // retryuntilright="1" in required, successtext in hint and errortext in
                    // placeholder.
                    page.validation.answerType = Validation.parseAnswerType(attributes.getValue("type"));

                    try {
                        page.validation.count = Integer.parseInt(attributes.getValue("successscore"));
                    } catch (NumberFormatException nfe) {
                    }
                    page.validation.required = "1".equals(attributes.getValue("retryuntilright"));
                    page.validation.hint = attributes.getValue("successtext");
                    page.validation.placeholder = attributes.getValue("errortext");
                }
                break;
                case surveypageanswerchecktext: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);
                    // The expected text of a text answer is kept in validation.error.message.
                    page.validation.error.message = attributes.getValue("righttext");
                }
                break;
                case surveypageanswercheckselection: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);
                    // The expected selection string is turned into a list of indices by
                    // IntList.parseIndices.
                    page.validation.selection.indices = IntList.parseIndices(attributes.getValue("rightselection"));
                }
                break;
                case surveyscore: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    // The score, goodbye and send-to-email flags all use the same "1" test on
                    // active. Their texts arrive later, at the matching end tags.
                    survey.settings.score.enabled = "1".equals(attributes.getValue("active"));
                }
                break;
                case surveygoodbye: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.settings.goodbye.enabled = "1".equals(attributes.getValue("active"));
                }
                break;
                case surveysendcollecteddatasendtoemail: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.settings.sendCollectedData.sendToEmail.enabled = "1".equals(attributes.getValue("active"));
                }
                break;
                case init:
                    // The state attribute, naming the first state, is kept as the url of a
                    // MediaUrl.
                    configuration.initState = new MediaUrl();
                    configuration.initState.url = attributes.getValue("state");
                    break;
                case states:
                    // In header mode this is where parseConfiguration stops, so it never parses a
                    // state. In state mode the element is passed over.
                    if (readMode == ReadMode.ReadModeHeader)
                        throw new SAXException("endparsing");
                    break;
                // Builds the Step subclass that matches the type attribute and sets parseMode, so
                // later tags in the state know where to write. Each branch copies id into name,
                // the ScreenState from stateTypeOf, and oncancel into tag. Only the displaytext,
                // inputtext, showhtml and tableentries branches store onselect, each in a
                // different field.
                case state: {
                    final String id = attributes.getValue("id");
                    final String type = attributes.getValue("type");
                    final String onSelect = attributes.getValue("onselect");
                    final String onCancel = attributes.getValue("oncancel");
                    final String dataSource = attributes.getValue("datasource");
                    final String showAds = attributes.getValue("showads");

                    Log.v("BrineTec", "Parsing _state " + id + " (type " + type + ")");

                    // A fresh stack for each state, so nothing left from an earlier state can be
                    // taken as a parent.
                    elementStack = new Stack<ParseContext>();
                    // type must be present. A null type throws NullPointerException, which the
                    // IllegalArgumentException catch does not handle, so it escapes startElement.
                    if (type.equals(selectTag)) {
                        currentState = new FallbackStep();
                        currentState.name = id;
                        // stateTypeOf turns the same type string into the ScreenState used later,
                        // for example to recognize a phonebook at </state>.
                        currentState.state = stateTypeOf(type);
                        ((FallbackStep) currentState).tag = onCancel;

                        // IN_SELECT_ITEM lets menu, title, headerimg and the image and click tags
                        // write into this FallbackStep.
                        parseMode = ConfigState.IN_SELECT_ITEM;
                    } else if (type.equals(displayTextTag)) {
                        currentState = new ContentBlock();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        ((ContentBlock) currentState).footer = onSelect;
                        ((ContentBlock) currentState).tag = onCancel;

                        parseMode = ConfigState.IN_DISPLAY_TEXT;
                    } else if (type.equals(inputTextTag)) {
                        currentState = new InputTextState();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        ((InputTextState) currentState).onSelect = onSelect;
                        ((InputTextState) currentState).tag = onCancel;

                        parseMode = ConfigState.IN_INPUT_TEXT;
                    } else if (type.equals(contactTag)) {
                        // A contact state keeps its visibility attribute in keywordField.
                        currentState = new TextPage();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        ((TextPage) currentState).keywordField = attributes.getValue("visibility");
                        ((TextPage) currentState).tag = onCancel;

                        parseMode = ConfigState.IN_CONTACT;
                    } else if (type.equals(makeCallTag)) {
                        currentState = new Caption();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        // Call, SMS, URL, email, RSS and media states take only name, type and
                        // cancel action from the attributes; their details come from child
                        // elements.
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_MAKE_CALL;
                    } else if (type.equals(sendSmsTag)) {
                        currentState = new LinkStep();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_SEND_SMS;
                    } else if (type.equals(openUrlTag)) {
                        currentState = new Tag();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_OPEN_URL;
                    } else if (type.equals(openEmailTag)) {
                        currentState = new TitledStep();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_OPEN_EMAIL;
                    } else if (type.equals(rssStreamTag)) {
                        currentState = new RssStreamState();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_RSS_STREAM;
                    } else if (type.equals(mediaStreamTag)) {
                        currentState = new Hint();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_MEDIA_STREAM;
                    } else if (type.equals(showHtmlTag)) {
                        // onselect is kept in the HtmlStep's text field.
                        currentState = new HtmlStep();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        ((HtmlStep) currentState).text = onSelect;
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_SHOW_HTML;
                    } else if (type.equals(tableEntriesTag)) {
                        // The rows list is created here because every </row> appends to it.
                        currentState = new Group();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        ((Group) currentState).footer = onSelect;
                        ((Group) currentState).rows = new ArrayList<TableEntryRow>();
                        currentState.tag = onCancel;
                        parseMode = ConfigState.IN_TABLE_ENTRIES;
                    } else if (type.equals(freeLayoutTag)) {
                        // Free layout, dynamic list, push news, slide menu and interstitial states
                        // set the parse modes accepted by isInStateBody, so their bodies are read
                        // as component trees.
                        currentState = new ComponentHolder();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;
                        parseMode = ConfigState.IN_FREE_LAYOUT;
                    } else if (type.equals(dynamicListTag)) {
                        currentState = new DefaultComponentHolder();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;
                        parseMode = ConfigState.IN_DYNAMIC_LIST;
                    } else if (type.equals(pushNewsTag)) {
                        currentState = new PlainBlock();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;
                        parseMode = ConfigState.IN_PUSH_NEWS;
                    } else if (type.equals("slidemenu")) {
                        currentState = new ImageBlock();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;
                        parseMode = ConfigState.IN_SLIDE_MENU;
                    } else if (type.equals("interstitial")) {
                        // The displaymode attribute is kept in the TextBlock's text.
                        currentState = new TextBlock();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        currentState.tag = onCancel;
                        ((TextBlock) currentState).text = attributes.getValue("displaymode");
                        parseMode = ConfigState.IN_INTERSTITIAL;
                    } else if (type.equals(phoneBookTag)) {
                        // Each <contact> start adds to rules, and the list is sorted at </state>.
                        currentState = new RuleSet();
                        currentState.name = id;
                        currentState.state = stateTypeOf(type);
                        ((RuleSet) currentState).rules = new ArrayList<Contact>();
                        currentState.tag = onCancel;

                        parseMode = ConfigState.IN_PHONEBOOK;
                    } else {
                        // An unknown type leaves currentState null and parseMode unchanged, so the
                        // body's tags are handled under whatever mode was active before, and
                        // </state> adds nothing.
                        currentState = null;
                    }

                    if (currentState != null) {
                        // datasource is kept for every recognized type.
                        currentState.dataSource = dataSource;

                        // showads="1" enables and any other non-empty value disables. A missing or
                        // empty value keeps the Step's default.
                        if (showAds != null && !showAds.equals("")) {
                            if (showAds.equals("1")) currentState.enabled = true;
                            else currentState.enabled = false;
                        }
                    }
                }
                break;
                case menu:
                    // Only a select state opens a menu list; in other modes the <menu> start does
                    // nothing.
                    if (parseMode == ConfigState.IN_SELECT_ITEM) {
                        ((FallbackStep) currentState).entries = new ArrayList<Entry>();
                        parseMode = ConfigState.IN_SELECT_ITEM_MENU;
                    }
                    break;
                case c:
                    // In a state body each such element opens a new ParseContext, and the matching
                    // end tag pops it. Pushes and pops stay paired as long as both tags see the
                    // same parseMode.
                    if (isInStateBody(parseMode)) {
                        elementStack.push(new ParseContext(this));
                    }
                    break;
                case values:
                    // The context names let </item> tell which list a plain value belongs to:
                    // values and valuesactions feed a TextListComponent, while sortvalues and
                    // sortcriteria feed a DynamicListComponent.
                    if (isInStateBody(parseMode)) elementStack.push(new ParseContext(this, "values"));
                    break;
                case valuesactions:
                    if (isInStateBody(parseMode)) elementStack.push(new ParseContext(this, "valuesactions"));
                    break;
                case sortvalues:
                    if (isInStateBody(parseMode)) elementStack.push(new ParseContext(this, "sortvalues"));
                    break;
                case sortcriteria:
                    if (isInStateBody(parseMode)) elementStack.push(new ParseContext(this, "sortcriteria"));
                    break;
                case item:
                    // Only a menu inside a select state turns an <item> into an Entry; in other
                    // modes the switch does nothing.
                    switch (parseMode) {
                        case IN_SELECT_ITEM_MENU: {
                            currentMenuItem = new Entry();
                            // title goes to key, icon to alias and onselect to note.
                            currentMenuItem.key = attributes.getValue("title");
                            currentMenuItem.alias = attributes.getValue("icon");
                            currentMenuItem.note = attributes.getValue("onselect");
                            // Switching to IN_SELECT_ITEM_MENU_ITEM sends the next </text> to this
                            // entry's fallbackKey.
                            parseMode = ConfigState.IN_SELECT_ITEM_MENU_ITEM;
                        }
                        break;
                        default:
                            break;
                    }

                    // Pushes a placeholder for the item. A later </type> swaps it for the
                    // component it creates; if no </type> comes, the item is read as a plain value
                    // at </item>. An <item> here needs an open context, since peek() on an empty
                    // stack throws EmptyStackException.
                    if (isInStateBody(parseMode)) {
                        elementStack.peek().stack.push(new Object());
                    }
                    break;
                case page:
                    // A page of a display text state; when it closes, endElement casts
                    // currentState to ContentBlock.
                    currentPage = new ContentItem();

                    currentPage.label = attributes.getValue("type");
                    // type defaults to "text" and textformat to "raw". path is read only for image
                    // pages.
                    if (currentPage.label == null)
                        currentPage.label = "text";
                    currentPage.hint = attributes.getValue("textformat");
                    if (currentPage.hint == null)
                        currentPage.hint = "raw";

                    if (currentPage.label.equals("image"))
                        currentPage.link = attributes.getValue("path");
                    break;
                case input:
                    // The storage attribute counts only in an input text state.
                    if (parseMode == ConfigState.IN_INPUT_TEXT) ((InputTextState) currentState).storage = attributes.getValue("storage");
                    break;
                case row:
                    // A new row with its own cell list, filled by each </col>.
                    currentRow = new TableEntryRow();
                    currentRow.items = new ArrayList<TableEntryCell>();
                    break;
                case contact:
                    // The contact is added to the phonebook at once. currentState must be a
                    // RuleSet here, or the cast throws ClassCastException.
                    currentContact = new Contact();
                    ((RuleSet) currentState).rules.add(currentContact);
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // Logged as unknown even when the cause was a malformed number in a known tag.
            Log.w("BrineTec", "UNKNOWN TAG " + localName + ".");
            final String varType = attributes.getValue("vartype");
            // Inside a state body, an unknown tag marked vartype="array" gets a ParseContext named
            // after the tag, so its <item> children have a stack to go on. endElement pops it when
            // the top context has the same name.
            if (isInStateBody(parseMode) && varType != null && varType.equals("array")) {
                Log.w("BrineTec", "Pushing unknown tag " + localName + " to array stack.");
                elementStack.push(new ParseContext(this, localName));
            }
        }

        // Clearing here drops any text that came before a child element, so only text after the
        // last tag boundary reaches the next end tag.
        textBuffer.setLength(0);
    }

    /**
     * Handles an end tag. It reads the text collected for the element and stores it according to
     * the tag name, parseMode and, inside state bodies, the class of currentElement(). It also
     * undoes the mode changes and stack pushes made in startElement, and in state mode it raises
     * the endparsing signal.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // As in startElement, unknown names and NumberFormatException from any Integer.parseInt
        // below both land in the IllegalArgumentException catch, so the property being set keeps
        // its previous value.
        try {
            switch (ConfigTag.valueOf(localName)) {
                // Closing a dock, dockitem or paypal block restores the enclosing mode.
                case dock:
                    parseMode = ConfigState.IN_CONFIGURATION;
                    break;
                case dockitem:
                    parseMode = ConfigState.IN_DOCK;
                    break;
                case paypal:
                    parseMode = ConfigState.IN_CONFIGURATION;
                    break;
                case survey: {
                    // Inside a state body, the text is the numeric id for a ReferenceComponent.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof ReferenceComponent) {
                            // A non-numeric id leaves refId as it was.
                            try {
                                ((ReferenceComponent) it).refId = Integer.parseInt(textBuffer.toString());
                            } catch (NumberFormatException nfe) {
                                //SurveyId not populated
                            }
                        }
                    }
                }
                break;
                case surveysendcollecteddatasendtoemail: {
                    // The element's text is the address value; its active flag was read at the
                    // start tag.
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.settings.sendCollectedData.sendToEmail.value = textBuffer.toString();
                }
                break;
                case state:
                    // Only a recognized state is stored, and a phonebook is sorted first so the
                    // stored RuleSet is already ordered.
                    if (currentState != null) {
                        if(currentState.state == ScreenState.STATE_PHONEBOOK)
                            ((RuleSet)currentState).sortRules();
                        configuration.states.add(currentState);
                    }

                    // This throw is how parseState stops after one state; the SAXException travels
                    // out of the SAX parser to parseState's catch.
                    if (readMode == ReadMode.ReadModeState)
                        throw new SAXException("endparsing");
                    // Reached only when readMode is not ReadModeState.
                    parseMode = ConfigState.IN_CONFIGURATION;
                    break;
                case menu:
                    // Ends the menu and returns to the select state mode.
                    parseMode = ConfigState.IN_SELECT_ITEM;
                    break;
                case c:
                    // Pops the ParseContext pushed by the matching start tag.
                    if (isInStateBody(parseMode)) elementStack.pop();
                    break;
                case values:
                    if (isInStateBody(parseMode)) elementStack.pop();
                    break;
                case valuesactions:
                    if (isInStateBody(parseMode)) elementStack.pop();
                    break;
                case sortvalues:
                    if (isInStateBody(parseMode)) elementStack.pop();
                    break;
                case sortcriteria:
                    if (isInStateBody(parseMode)) elementStack.pop();
                    break;
                case item:
                    // Closing a menu item stores the finished Entry in the select step and returns
                    // to menu mode.
                    switch (parseMode) {
                        case IN_SELECT_ITEM_MENU_ITEM: {
                            ((FallbackStep) currentState).entries.add(currentMenuItem);
                            parseMode = ConfigState.IN_SELECT_ITEM_MENU;
                            currentMenuItem = null;
                        }
                        break;
                        default:
                            break;
                    }

                    // Select state modes are not accepted by isInStateBody, so a menu item never
                    // reaches this block.
                    if (isInStateBody(parseMode)) {
                        // If </type> already replaced the placeholder, the item was a component
                        // and there is no value to collect.
                        if (elementStack.get(elementStack.size() - 1).stack.peek() instanceof Component) {
                            //Already resolved to a component: no plain value to collect
                        } else {
                            // The owner of a plain value is the entry below the top context: the
                            // top item of the next context down, or the root component when only
                            // one context is open. Example: a dropdownlist root with
                            // <values><item>Red</item></values> open as its only context makes
                            // element the root, and "Red" goes into its options.
                            Object element = null;
                            if (elementStack.size() > 1)
                                element = elementStack.get(elementStack.size() - 2).stack.peek();
                            else
                                element = ((ComponentHolder) currentState).child;

                            if (element instanceof TextListComponent) {
                                TextListComponent txtList = (TextListComponent) element;

                                if (elementStack.peek().name.equals("values")) {
                                    txtList.options.add(textBuffer.toString());
                                } else if (elementStack.peek().name.equals("valuesactions")) {
                                    txtList.values.add(textBuffer.toString());
                                }
                            } else if (element instanceof DynamicListComponent) {
                                DynamicListComponent slc = (DynamicListComponent) element;

                                if (elementStack.peek().name.equals("sortvalues")) {
                                    slc.values.add(textBuffer.toString());
                                } else if (elementStack.peek().name.equals("sortcriteria")) {
                                    slc.labels.add(textBuffer.toString());
                                }
                            }
                        }

                        // The item's entry is popped whether it held a component or a placeholder.
                        elementStack.peek().stack.pop();
                    }
                    break;
                case text:
                    // The same <text> element is stored in a different field for each state type,
                    // and other modes ignore it.
                    switch (parseMode) {
                        case IN_INPUT_TEXT:
                            ((InputTextState) currentState).text = textBuffer.toString();
                            break;
                        case IN_TABLE_ENTRIES:
                            ((Group) currentState).subtitle = textBuffer.toString();
                            break;
                        case IN_CONTACT:
                            ((TextPage) currentState).primaryField = textBuffer.toString();
                            break;
                        case IN_SELECT_ITEM_MENU_ITEM:
                            currentMenuItem.fallbackKey = textBuffer.toString();
                            break;
                        case IN_SEND_SMS:
                            ((LinkStep) currentState).label = textBuffer.toString();
                            break;
                        default:
                            break;
                    }

                    // In a state body the text goes to the current component according to its
                    // class; components of other classes ignore it.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();

                        if (it instanceof LabelComponent) {
                            ((LabelComponent) it).text = textBuffer.toString();
                        } else if (it instanceof RichTextComponent) {
                            ((RichTextComponent) it).text = textBuffer.toString();
                        } else if (it instanceof ButtonComponent) {
                            ((ButtonComponent) it).link = textBuffer.toString();
                        } else if (it instanceof HtmlComponent) {
                            ((HtmlComponent) it).html = textBuffer.toString();
                        }
                    }
                    break;
                case page: {
                    // The items list is created on the first page, so a display text state with no
                    // pages keeps it null.
                    if (((ContentBlock) currentState).items == null)
                        ((ContentBlock) currentState).items = new ArrayList<ContentItem>();
                    // The text content becomes the page's value.
                    currentPage.value = textBuffer.toString();
                    ((ContentBlock) currentState).items.add(currentPage);
                }
                break;
                case input:
                    // The input element's text is stored only in an input text state.
                    if (parseMode == ConfigState.IN_INPUT_TEXT) {
                        ((InputTextState) currentState).input = textBuffer.toString();
                    }
                    break;
                // Completes the row begun at <row>.
                case row: {
                    ((Group) currentState).rows.add(currentRow);

                    // Set to null so no row stays open after </row>.
                    currentRow = null;
                }
                break;
                case col: {
                    // Each column becomes a cell of the row opened by <row>.
                    TableEntryCell item = new TableEntryCell();
                    item.text = textBuffer.toString();

                    currentRow.items.add(item);
                }
                break;
                case formatversion:
                    // The format version must be an int; otherwise the version is left as it was.
                    configuration.version = Integer.parseInt(textBuffer.toString());
                    break;
                case server: {
                    // Each server's text becomes a Named entry, appended to the list made at
                    // <serverlist>.
                    Named entry = new Named();
                    entry.name = textBuffer.toString();

                    configuration.servers.add(entry);
                }
                break;
                case merchantname:
                    // The four account values are taken only inside the <paypal> block:
                    // merchantname goes to merchantId, liveappid to clientId, livepaymentaccount
                    // to token and testpaymentaccount to secret.
                    if (parseMode == ConfigState.IN_PAYPAL) {
                        configuration.projectSettings.merchantId = textBuffer.toString();
                    }
                    break;
                case liveappid:
                    if (parseMode == ConfigState.IN_PAYPAL) {
                        configuration.projectSettings.clientId = textBuffer.toString();
                    }
                    break;
                case livepaymentaccount:
                    if (parseMode == ConfigState.IN_PAYPAL) {
                        configuration.projectSettings.token = textBuffer.toString();
                    }
                    break;
                case testpaymentaccount:
                    if (parseMode == ConfigState.IN_PAYPAL) {
                        configuration.projectSettings.secret = textBuffer.toString();
                    }
                    break;
                case caption:
                    // A caption outside a dock item is ignored.
                    if (parseMode == ConfigState.IN_DOCK_ITEM) {
                        configuration.dock.entries.get(configuration.dock.entries.size() - 1).text = textBuffer.toString();
                    }
                    break;
                case surveywelcometext: {
                    // Survey texts go to the last survey; the page text and picture go to that
                    // survey's last question, with the picture kept in text.title.
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.header.selector.key = textBuffer.toString();
                }
                break;
                case surveypagetext: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);
                    page.text.key = textBuffer.toString();
                }
                break;
                case surveypagepicture: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    Question page = survey.questions.get(survey.questions.size() - 1);
                    page.text.title = textBuffer.toString();
                }
                break;
                case surveyscoretext: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.settings.score.value = textBuffer.toString();
                }
                break;
                case surveygoodbyetext: {
                    Screen survey = configuration.surveys.get(configuration.surveys.size() - 1);
                    survey.settings.goodbye.value = textBuffer.toString();
                }
                break;
                case title:
                    // The title text goes to a different field for each state type; other modes
                    // drop it.
                    switch (parseMode) {
                        case IN_SELECT_ITEM:
                            ((FallbackStep) currentState).title = textBuffer.toString();
                            break;
                        case IN_DISPLAY_TEXT:
                            ((ContentBlock) currentState).title = textBuffer.toString();
                            break;
                        case IN_INPUT_TEXT:
                            ((InputTextState) currentState).title = textBuffer.toString();
                            break;
                        case IN_SHOW_HTML:
                            ((HtmlStep) currentState).fallbackKey = textBuffer.toString();
                            break;
                        case IN_TABLE_ENTRIES:
                            ((Group) currentState).title = textBuffer.toString();
                            break;
                        case IN_PHONEBOOK:
                            ((RuleSet) currentState).fallbackKey = textBuffer.toString();
                            break;
                        case IN_CONTACT:
                            ((TextPage) currentState).secondaryField = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    break;
                case headerimg:
                    // Inside a state body the image name goes to a LabelComponent's condition
                    // field. Outside one, it goes to a field chosen by the state type.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof LabelComponent) {
                            ((LabelComponent) it).condition = textBuffer.toString();
                        }
                    } else {
                        switch (parseMode) {
                            case IN_SELECT_ITEM:
                                ((FallbackStep) currentState).prefix = textBuffer.toString();
                                break;
                            case IN_SHOW_HTML:
                                ((HtmlStep) currentState).before = textBuffer.toString();
                                break;
                            case IN_PHONEBOOK:
                                ((RuleSet) currentState).condition = textBuffer.toString();
                                break;
                            case IN_CONTACT:
                                ((TextPage) currentState).label = textBuffer.toString();
                                break;
                            case IN_RSS_STREAM:
                                ((RssStreamState) currentState).headerImage = textBuffer.toString();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case leftimg:
                    // Same split as headerimg. A LabelComponent keeps this value in altText, and
                    // an HtmlStep keeps it in after.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof LabelComponent) {
                            ((LabelComponent) it).altText = textBuffer.toString();
                        }
                    } else {
                        switch (parseMode) {
                            case IN_SELECT_ITEM:
                                ((FallbackStep) currentState).suffix = textBuffer.toString();
                                break;
                            case IN_SHOW_HTML:
                                ((HtmlStep) currentState).after = textBuffer.toString();
                                break;
                            case IN_PHONEBOOK:
                                ((RuleSet) currentState).group = textBuffer.toString();
                                break;
                            case IN_CONTACT:
                                ((TextPage) currentState).description = textBuffer.toString();
                                break;
                            case IN_RSS_STREAM:
                                ((RssStreamState) currentState).leftImage = textBuffer.toString();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case rightimg:
                    // Same split as headerimg; the LabelComponent field here is hintText.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof LabelComponent) {
                            ((LabelComponent) it).hintText = textBuffer.toString();
                        }
                    } else {
                        switch (parseMode) {
                            case IN_SELECT_ITEM:
                                ((FallbackStep) currentState).tag3 = textBuffer.toString();
                                break;
                            case IN_PHONEBOOK:
                                ((RuleSet) currentState).prefix = textBuffer.toString();
                                break;
                            case IN_SHOW_HTML:
                                ((HtmlStep) currentState).between = textBuffer.toString();
                                break;
                            case IN_CONTACT:
                                ((TextPage) currentState).caption = textBuffer.toString();
                                break;
                            case IN_RSS_STREAM:
                                ((RssStreamState) currentState).rightImage = textBuffer.toString();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case leftclick:
                    // Same split; a LabelComponent keeps the action in placeholderText.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof LabelComponent) {
                            ((LabelComponent) it).placeholderText = textBuffer.toString();
                        }
                    } else {
                        switch (parseMode) {
                            case IN_SELECT_ITEM:
                                ((FallbackStep) currentState).group = textBuffer.toString();
                                break;
                            case IN_SHOW_HTML:
                                ((HtmlStep) currentState).start = textBuffer.toString();
                                break;
                            case IN_PHONEBOOK:
                                ((RuleSet) currentState).suffix = textBuffer.toString();
                                break;
                            case IN_CONTACT:
                                ((TextPage) currentState).hint = textBuffer.toString();
                                break;
                            case IN_RSS_STREAM:
                                ((RssStreamState) currentState).leftClick = textBuffer.toString();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case rightclick:
                    // Same split; a LabelComponent keeps the action in extraText.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof LabelComponent)
                            ((LabelComponent) it).extraText = textBuffer.toString();
                    } else {
                        switch (parseMode) {
                            case IN_SELECT_ITEM:
                                ((FallbackStep) currentState).section = textBuffer.toString();
                                break;
                            case IN_SHOW_HTML:
                                ((HtmlStep) currentState).end = textBuffer.toString();
                                break;
                            case IN_PHONEBOOK:
                                ((RuleSet) currentState).separator = textBuffer.toString();
                                break;
                            case IN_CONTACT:
                                ((TextPage) currentState).tooltip = textBuffer.toString();
                                break;
                            case IN_RSS_STREAM:
                                ((RssStreamState) currentState).rightClick = textBuffer.toString();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case icon:
                    // The icon text goes to a field chosen by the state type; in a dock item it
                    // sets the icon of the last entry.
                    switch (parseMode) {
                        case IN_DISPLAY_TEXT:
                            ((ContentBlock) currentState).subtitle = textBuffer.toString();
                            break;
                        case IN_INPUT_TEXT:
                            ((InputTextState) currentState).icon = textBuffer.toString();
                            break;
                        case IN_TABLE_ENTRIES:
                            ((Group) currentState).caption = textBuffer.toString();
                            break;
                        case IN_CONTACT:
                            ((TextPage) currentState).bodyText = textBuffer.toString();
                            break;
                        case IN_DOCK_ITEM:
                            configuration.dock.entries.get(configuration.dock.entries.size() - 1).icon = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    break;
                case type:
                    // The text of <type> decides which Component class is created, and the new
                    // component is linked into the tree at this point.
                    if (isInStateBody(parseMode)) {
                        //Create component
                        Component it = null;
                        final String elementName = textBuffer.toString();
                        // Names not listed here, including empty text, produce a GroupComponent.
                        if (elementName.equals("freelayout"))
                            it = new FreeLayoutComponent();
                        else if (elementName.equals("header"))
                            it = new LabelComponent();
                        else if (elementName.equals("footer"))
                            it = new FooterComponent();
                        else if (elementName.equals("vbar"))
                            it = new VerticalBarComponent();
                        else if (elementName.equals("hbar"))
                            it = new HorizontalBarComponent();
                        else if (elementName.equals("vscroll"))
                            it = new VerticalScrollComponent();
                        else if (elementName.equals("hscroll"))
                            it = new HorizontalScrollComponent();
                        else if (elementName.equals("text"))
                            it = new RichTextComponent();
                        else if (elementName.equals("textinput"))
                            it = new InputComponent();
                        else if (elementName.equals("button"))
                            it = new ButtonComponent();
                        else if (elementName.equals("picture"))
                            it = new ImageComponent();
                        else if (elementName.equals("table"))
                            it = new TableComponent();
                        else if (elementName.equals("tablerow"))
                            it = new TableRowComponent();
                        else if (elementName.equals("tablecell"))
                            it = new TableCellComponent();
                        else if (elementName.equals("gallery"))
                            it = new GalleryComponent();
                        else if (elementName.equals("dynamiclist"))
                            it = new DynamicListComponent();
                        else if (elementName.equals("dynamiclistitem"))
                            it = new DynamicListItemComponent();
                        else if (elementName.equals("pushnews"))
                            it = new PushNewsComponent();
                        else if (elementName.equals("slidemenu"))
                            it = new SlideMenuComponent();
                        else if (elementName.equals("interstitial"))
                            it = new InterstitialComponent();
                        else if (elementName.equals("html"))
                            it = new HtmlComponent();
                        else if (elementName.equals("dropdownlist"))
                            it = new TextListComponent();
                        else if (elementName.equals("datetime"))
                            it = new DateComponent();
                        else if (elementName.equals("video"))
                            it = new VideoPlayerComponent();
                        else if (elementName.equals("audio"))
                            it = new AudioComponent();
                        else if (elementName.equals("gmap"))
                            it = new MapComponent();
                        else if (elementName.equals("events"))
                            it = new EventsComponent();
                        else if (elementName.equals("stack"))
                            it = new StackComponent();
                        else if (elementName.equals("separator"))
                            it = new SeparatorComponent();
                        else if (elementName.equals("survey"))
                            it = new ReferenceComponent();
                        else if (elementName.equals("rating"))
                            it = new RatingComponent();
                        else if (elementName.equals("comments"))
                            it = new CommentsComponent();
                        else it = new GroupComponent();

                        // Weights follow creation order; for example, the first three components
                        // of one parser instance get 1, 2 and 3.
                        it.weight = nextElementId++;

                        //Root element?
                        if (((ComponentHolder) currentState).child == null) {
                            ((ComponentHolder) currentState).child = it;
                            // The first component of a state becomes its root and has no
                            // parentGroup.
                            it.parentGroup = null;
                        } else {
                            GroupComponent parent = null;
                            // With one context open the parent is the root. With more, it is the
                            // component that replaced the item placeholder in the context below
                            // the top, and it must be a GroupComponent or the cast throws
                            // ClassCastException. Example: after the root, <c><item><type> adds
                            // component A under the root, and a nested <c><item><type> inside A
                            // adds B under A.
                            if (elementStack.size() == 1)
                                parent = (GroupComponent) ((ComponentHolder) currentState).child;
                            else
                                parent = (GroupComponent) elementStack.get(elementStack.size() - 2).stack.peek();

                            parent.children.add(it);
                            it.parentGroup = parent;
                            //Update pointer on stack
                            elementStack.peek().stack.set(elementStack.peek().stack.size() - 1, it);
                        }

                        // Every created component, root or child, points back to the Step that
                        // owns it.
                        it.contentBlock = currentState;
                    }
                    break;
                case textsize:
                    // Font size, as an int, for text, input and dropdown list components; comment
                    // components are checked separately.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent)
                            ((RichTextComponent) it).fontSize = Integer.parseInt(textBuffer.toString());
                        else if (it instanceof InputComponent)
                            ((InputComponent) it).fontSize = Integer.parseInt(textBuffer.toString());
                        else if (it instanceof TextListComponent)
                            ((TextListComponent) it).fontSize = Integer.parseInt(textBuffer.toString());

                        if (it instanceof CommentsComponent)
                            ((CommentsComponent) it).fontSize = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case textfont:
                    // A ReferenceComponent keeps this text in its text field, and a
                    // CommentsComponent keeps it in fontFamily.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent) {
                            ((RichTextComponent) it).font = textBuffer.toString();
                        } else if (it instanceof InputComponent)
                            ((InputComponent) it).font = textBuffer.toString();
                        else if (it instanceof ReferenceComponent)
                            ((ReferenceComponent) it).text = textBuffer.toString();
                        else if (it instanceof CommentsComponent)
                            ((CommentsComponent) it).fontFamily = textBuffer.toString();
                    }
                    break;
                case textcolor:
                    // The colour string is stored as it stands; components of other classes ignore
                    // it.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent)
                            ((RichTextComponent) it).color = textBuffer.toString();
                        else if (it instanceof InputComponent)
                            ((InputComponent) it).color = textBuffer.toString();
                        else if (it instanceof TextListComponent)
                            ((TextListComponent) it).color = textBuffer.toString();
                        else if (it instanceof ReferenceComponent)
                            ((ReferenceComponent) it).color = textBuffer.toString();
                        else if (it instanceof CommentsComponent)
                            ((CommentsComponent) it).color = textBuffer.toString();
                    }
                    break;
                case textalign:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent) {
                            // 0 aligns left, 1 centres, and any other number aligns right.
                            final int tmp = Integer.parseInt(textBuffer.toString());
                            if (tmp == 0)
                                ((RichTextComponent) it).alignment = TextAlignment.LEFT;
                            else if (tmp == 1)
                                ((RichTextComponent) it).alignment = TextAlignment.CENTER;
                            else ((RichTextComponent) it).alignment = TextAlignment.RIGHT;
                        }
                    }
                    break;
                case bold:
                    // Only the exact value 1 sets the flag; any other integer clears it.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((RichTextComponent) it).bold = (v == 1);
                        } else if (it instanceof InputComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((InputComponent) it).bold = (v == 1);
                        } else if (it instanceof TextListComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((TextListComponent) it).bold = (v == 1);
                        }
                    }
                    break;
                case italic:
                    // Same 1-or-not rule as bold.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((RichTextComponent) it).italic = (v == 1);
                        } else if (it instanceof InputComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((InputComponent) it).italic = (v == 1);
                        } else if (it instanceof TextListComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((TextListComponent) it).italic = (v == 1);
                        }
                    }
                    break;
                case lines:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent) {
                            final int lines;
                            // Unlike most numeric tags, this one catches its own
                            // NumberFormatException and logs it, so a bad value never reaches the
                            // outer catch.
                            try {
                                lines = Integer.parseInt(textBuffer.toString());
                                ((RichTextComponent) it).maxLines = lines;
                            } catch (NumberFormatException e) {
                                Log.e("BrineTec", "Wrong format for lines: " + textBuffer.toString());
                            }
                        }
                    }
                    break;
                case underline:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof RichTextComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((RichTextComponent) it).underline = (v == 1);
                        }
                    }
                    break;
                case multiline:
                    // 1 makes the input multiline; any other integer makes it single-line.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof InputComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((InputComponent) it).multiline = (v == 1);
                        }
                    }
                    break;
                case texthidden:
                    // 1 turns on password entry; any other integer turns it off.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof InputComponent)
                            if (Integer.parseInt(textBuffer.toString()) == 1)
                                ((InputComponent) it).password = true;
                            else ((InputComponent) it).password = false;
                    }
                    break;
                case mandatory:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof InputComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((InputComponent) it).required = (v == 1);
                        }
                    }
                    break;
                case inputformat:
                    // Four names are recognized; any other text leaves inputType as it was.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof InputComponent) {
                            final String f = textBuffer.toString();
                            if (f.equals("text"))
                                ((InputComponent) it).inputType = InputType.TEXT;
                            else if (f.equals("number"))
                                ((InputComponent) it).inputType = InputType.NUMBER;
                            else if (f.equals("phone"))
                                ((InputComponent) it).inputType = InputType.PHONE_NUMBER;
                            else if (f.equals("email"))
                                ((InputComponent) it).inputType = InputType.EMAIL_ADDRESS;
                        }
                    }
                    break;
                case position:
                    // The position value of any component is stored as its margin and must be an
                    // int.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.margin = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case childrenposition:
                    // Only a GroupComponent takes childrenposition, stored as columns.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof GroupComponent)
                            ((GroupComponent) it).columns = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case sizeaccurate:
                    // The number is parsed before the component is looked up, so a non-number
                    // fails for every component class. 1 sets visible, and anything else clears
                    // it.
                    if (isInStateBody(parseMode)) {
                        final int r = Integer.parseInt(textBuffer.toString());
                        final Component it = currentElement();
                        it.visible = (r == 1);
                    }
                    break;
                case width:
                    // Stored in minSize.
                    if (isInStateBody(parseMode)) {
                        final int r = Integer.parseInt(textBuffer.toString());
                        final Component it = currentElement();
                        it.minSize = r;
                    }
                    break;
                case sizeunit:
                    // "dp" selects density-independent pixels; any other text, including an empty
                    // one, selects percent.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        final String units = textBuffer.toString();
                        if (units != null && units.equals("dp"))
                            it.sizeUnit = SizeUnit.SIZE_UNIT_DP;
                        else it.sizeUnit = SizeUnit.SIZE_UNIT_PERCENT;
                    }
                    break;
                case height:
                    // Stored in spacing.
                    if (isInStateBody(parseMode)) {
                        final int r = Integer.parseInt(textBuffer.toString());
                        final Component it = currentElement();
                        it.spacing = r;
                    }
                    break;
                case id:
                    // Stored as cssClass.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.cssClass = textBuffer.toString();
                    }
                    break;
                case formname:
                    // The current component must be a GroupComponent; any other class fails the
                    // cast with ClassCastException.
                    if (isInStateBody(parseMode)) {
                        ((GroupComponent) currentElement()).layoutName = textBuffer.toString();
                    }
                    break;
                case onselect:
                    // The action text is stored in the component's tag.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.tag = textBuffer.toString();
                    }
                    break;
                case visible:
                    // Parsed before the lookup. Label components use the value as enabled and
                    // footer components as checked, with 1 meaning true.
                    if (isInStateBody(parseMode)) {
                        final int v = Integer.parseInt(textBuffer.toString());
                        final Component it = currentElement();
                        if (it instanceof LabelComponent)
                            ((LabelComponent) it).enabled = (v == 1);
                        if (it instanceof FooterComponent)
                            ((FooterComponent) it).checked = (v == 1);
                    }
                    break;
                case bordereffect:
                    // 1 selects the fading transition; other values leave the transition
                    // unchanged.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof ImageComponent) {
                            final int r = Integer.parseInt(textBuffer.toString());
                            if (r == 1)
                                ((ImageComponent) it).transition = ImageTransition.FADING;
                        }
                    }
                    break;
                case roundcorners:
                    // Stored as paddingTop.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.paddingTop = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case stretchmode:
                    // Same 0, 1, other mapping as the welcome screen's bgstretchmode, with
                    // FIT_INSIDE on a parse error.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof ImageComponent) {
                            try {
                            	final int v = Integer.parseInt(textBuffer.toString());
                                if (v == 0) {
                                    ((ImageComponent) it).scaleMode = ImageScaleMode.FIT_INSIDE;
                                }
                                else if (v == 1) {
                                    ((ImageComponent) it).scaleMode = ImageScaleMode.FILL;
                                }
                                else {
                                    ((ImageComponent) it).scaleMode = ImageScaleMode.MATCH_INSIDE;
                                }
                            } catch (Exception e) {
                                ((ImageComponent) it).scaleMode = ImageScaleMode.FIT_INSIDE;
                            }
                        }
                    }
                    break;
                case hideifempty:
                    // 1 makes the image clickable; a malformed value is ignored and leaves
                    // clickable as it was.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof ImageComponent) {
                            try {
                                final int v = Integer.parseInt(textBuffer.toString());
                                ((ImageComponent) it).clickable = (v == 1);
                            } catch (Exception e) {

                            }
                        }
                    }
                    break;
                case mode:
                    // 0 selects date mode and any other number time mode. The number is parsed
                    // before the class check, so a non-number fails even for other components.
                    if (isInStateBody(parseMode)) {
                        final int v = Integer.parseInt(textBuffer.toString());
                        final Component it = currentElement();
                        if (it instanceof DateComponent) {
                            if (v == 0)
                                ((DateComponent) it).mode = DateTimeMode.DATE_TIME_MODE_DATE;
                            else ((DateComponent) it).mode = DateTimeMode.DATE_TIME_MODE_TIME;
                        }
                    }
                    break;
                case bgpicture:
                    // Only a FreeLayoutComponent keeps this value, as its placeholder.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof FreeLayoutComponent)
                            ((FreeLayoutComponent) it).placeholder = textBuffer.toString();
                    }
                    break;
                case bgimg:
                    // In a state body this is the component's background; outside one, it is the
                    // current state's defaultText.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.background = textBuffer.toString();
                    } else {
                        currentState.defaultText = textBuffer.toString();
                    }
                    break;
                case bgcolor:
                    // The four background and border tags go to fields as they stand: bgcolor to
                    // borderColor, bgtransparency to borderWidth (as an int), bordercolor to
                    // textColor, and bordersize to paddingLeft (as an int).
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.borderColor = textBuffer.toString();
                    }
                    break;
                case bgtransparency:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.borderWidth = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case bordercolor:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.textColor = textBuffer.toString();
                    }
                    break;
                case bordersize:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        it.paddingLeft = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case showsearchbox:
                    // On a DynamicListComponent, showsearchbox=1 sets multiSelect and
                    // showsortbutton=1 sets allowEmpty; other integers clear them.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof DynamicListComponent)
                            if (Integer.parseInt(textBuffer.toString()) == 1)
                                ((DynamicListComponent) it).multiSelect = true;
                            else ((DynamicListComponent) it).multiSelect = false;
                    }
                    break;
                case showsortbutton:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof DynamicListComponent)
                            if (Integer.parseInt(textBuffer.toString()) == 1)
                                ((DynamicListComponent) it).allowEmpty = true;
                            else ((DynamicListComponent) it).allowEmpty = false;
                    }
                    break;
                case sourcemode:
                    // 0 means a URL source and any other number a file, for both video and audio
                    // components.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof VideoPlayerComponent) {
                            if (Integer.parseInt(textBuffer.toString()) == 0)
                                ((VideoPlayerComponent) it).sourceType = VideoSource.VIDEO_SOURCE_URL;
                            else ((VideoPlayerComponent) it).sourceType = VideoSource.VIDEO_SOURCE_FILE;
                        } else if (it instanceof AudioComponent) {
                            if (Integer.parseInt(textBuffer.toString()) == 0)
                                ((AudioComponent) it).sourceType = AudioSourceType.AUDIO_SOURCE_URL;
                            else ((AudioComponent) it).sourceType = AudioSourceType.AUDIO_SOURCE_FILE;
                        }
                    }
                    break;
                case youtubeid:
                    // The video id text is kept in poster.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof VideoPlayerComponent) {
                            ((VideoPlayerComponent) it).poster = textBuffer.toString();
                        }
                    }
                    break;
                case showprogress:
                    // The three audio flags are stored as they stand: showprogress in autoPlay,
                    // showtime in loop and autoplay in showControls, each true only for 1.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof AudioComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((AudioComponent) it).autoPlay = (v == 1);
                        }
                    }
                    break;
                case showtime:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof AudioComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((AudioComponent) it).loop = (v == 1);
                        }
                    }
                    break;
                case autoplay:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof AudioComponent) {
                            final int v = Integer.parseInt(textBuffer.toString());
                            ((AudioComponent) it).showControls = (v == 1);
                        }
                    }
                    break;
                case phonenumber:
                    // The number belongs to an SMS step, stored in url, or a call step, stored in
                    // text; other modes ignore it.
                    switch (parseMode) {
                        case IN_SEND_SMS:
                            ((LinkStep) currentState).url = textBuffer.toString();
                            break;
                        case IN_MAKE_CALL:
                            ((Caption) currentState).text = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    break;
                case url:
                    // A state-level URL goes to a field chosen by the state type.
                    switch (parseMode) {
                        case IN_SHOW_HTML:
                            ((HtmlStep) currentState).emptyCheck = textBuffer.toString();
                            break;
                        case IN_RSS_STREAM:
                            ((RssStreamState) currentState).url = textBuffer.toString();
                            break;
                        case IN_MEDIA_STREAM:
                            ((Hint) currentState).text = textBuffer.toString();
                            break;
                        case IN_OPEN_URL:
                            ((Tag) currentState).tag2 = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    // Inside a state body the same text goes to the current component instead, by
                    // class.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof HtmlComponent)
                            ((HtmlComponent) it).urlPattern = textBuffer.toString();
                        else if (it instanceof VideoPlayerComponent)
                            ((VideoPlayerComponent) it).url = textBuffer.toString();
                        else if (it instanceof AudioComponent)
                            ((AudioComponent) it).url = textBuffer.toString();
                        else if (it instanceof MapComponent)
                            ((MapComponent) it).url = textBuffer.toString();
                    }
                    break;
                case destination:
                    // Only map components use a destination.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof MapComponent)
                            ((MapComponent) it).destination = textBuffer.toString();
                    }
                    break;
                case to: //Email target address
                    // Only in an open email state: the address goes to TitledStep.title, the
                    // subject to subtitle and the body to image.
                    switch (parseMode) {
                        case IN_OPEN_EMAIL:
                            ((TitledStep) currentState).title = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    break;
                case subject: //Email subject
                    switch (parseMode) {
                        case IN_OPEN_EMAIL:
                            ((TitledStep) currentState).subtitle = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    break;
                case body: //Email text content
                    switch (parseMode) {
                        case IN_OPEN_EMAIL:
                            ((TitledStep) currentState).image = textBuffer.toString();
                            break;
                        default:
                            break;
                    }
                    break;
                // Expects an open showhtml state, because currentState is cast to HtmlStep without
                // checking the mode.
                case html: //Html text content
                    ((HtmlStep) currentState).html = textBuffer.toString();
                    break;
                case contact_firstname:
                    // The contact_* tags write to the contact opened by the last <contact> start.
                    currentContact.firstName = textBuffer.toString();
                    break;
                case contact_lastname:
                    currentContact.lastName = textBuffer.toString();
                    break;
                case contact_position:
                    currentContact.position = textBuffer.toString();
                    break;
                case contact_company:
                    currentContact.company = textBuffer.toString();
                    break;
                case contact_main_phone:
                    currentContact.mainPhone = textBuffer.toString();
                    break;
                case contact_secondary_phone:
                    currentContact.secondaryPhone = textBuffer.toString();
                    break;
                case contact_email:
                    currentContact.email = textBuffer.toString();
                    break;
                case contact_notes:
                    currentContact.notes = textBuffer.toString();
                    break;
                case picture:
                    // In a phonebook the picture belongs to the contact. In a state body it goes
                    // to an ImageComponent's source or a CommentsComponent's text.
                    if (parseMode == ConfigState.IN_PHONEBOOK) {
                        currentContact.picture = textBuffer.toString();
                    } else {
                        if (isInStateBody(parseMode)) {
                            if (currentElement() instanceof ImageComponent)
                                ((ImageComponent) currentElement()).source = textBuffer.toString();
                            else if (currentElement() instanceof CommentsComponent)
                                ((CommentsComponent) currentElement()).text = textBuffer.toString();
                        }
                    }
                    break;
                case mainpicture:
                    // This also fills CommentsComponent.text, so whichever of picture and
                    // mainpicture closes last sets the value.
                    if (isInStateBody(parseMode)) {
                        if (currentElement() instanceof CommentsComponent)
                            ((CommentsComponent) currentElement()).text = textBuffer.toString();
                    }
                    break;
                case showlr:
                    // Gallery settings: showlr=1 enables the gallery, autoscroll=1 makes it
                    // swipeable, and scrollpause is stored as tabCount.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof GalleryComponent)
                            ((GalleryComponent) it).enabled = (Integer.parseInt(textBuffer.toString()) == 1);
                    }
                    break;
                case autoscroll:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof GalleryComponent)
                            ((GalleryComponent) it).swipeable = (Integer.parseInt(textBuffer.toString()) == 1);
                    }
                    break;
                case scrollpause:
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof GalleryComponent)
                            ((GalleryComponent) it).tabCount = Integer.parseInt(textBuffer.toString());
                    }
                    break;
                case spacing:
                    // Expects eight semicolon-separated integers: the first four become
                    // innerInsets and the last four outerInsets, in order. "1;2;3;4;5;6;7;8" gives
                    // inner 1,2,3,4 and outer 5,6,7,8. Any other count is ignored, and empty text
                    // is skipped.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        final String s = textBuffer.toString();
                        if (!s.equals("")) {
                            final String[] pads = s.split(";");

                            if (pads.length == 8)
                                try {
                                    // innerInsets is assigned before the outer values are parsed,
                                    // so a bad number among the last four still leaves the new
                                    // inner insets in place.
                                    it.innerInsets = new Insets(Integer.parseInt(pads[0]), Integer.parseInt(pads[1]), Integer.parseInt(pads[2]), Integer.parseInt(pads[3]));
                                    it.outerInsets = new Insets(Integer.parseInt(pads[4]), Integer.parseInt(pads[5]), Integer.parseInt(pads[6]), Integer.parseInt(pads[7]));
                                } catch (NumberFormatException e) {
                                    Log.e("BrineTec", "Wrong format somewhere in spacing values");
                                }
                        }
                    }
                    break;
                case datasource:
                    // Inside a state body the text is kept as the header or title of scroll and
                    // gallery components. A state's own data source comes from the datasource
                    // attribute of <state>.
                    if (isInStateBody(parseMode)) {
                        final Component it = currentElement();
                        if (it instanceof HorizontalScrollComponent) {
                            ((HorizontalScrollComponent) it).headerText = textBuffer.toString();
                        } else if (it instanceof VerticalScrollComponent) {
                            ((VerticalScrollComponent) it).title = textBuffer.toString();
                        } else if (it instanceof GalleryComponent) {
                            ((GalleryComponent) it).title = textBuffer.toString();
                        }
                    }
                    break;
                case headervisible: {
                    // Applies to the current state whatever its type; 1 sets visible.
                    final int v = Integer.parseInt(textBuffer.toString());
                    currentState.visible = (v == 1);
                }
                break;
                case footervisible: {
                    // Stored in the state's clickable flag; 1 means true.
                    final int v = Integer.parseInt(textBuffer.toString());
                    currentState.clickable = (v == 1);
                }
                break;
                case onpicture:
                    // On and off pictures are kept only by a RatingComponent.
                    if (currentElement() instanceof RatingComponent)
                        ((RatingComponent) currentElement()).onPicture = textBuffer.toString();
                    break;
                case offpicture:
                    if (currentElement() instanceof RatingComponent)
                        ((RatingComponent) currentElement()).offPicture = textBuffer.toString();
                    break;
                case socialkeystring:
                    // Rating components keep this value as socialKey, and comment components as
                    // href.
                    if (currentElement() instanceof RatingComponent) {
                        ((RatingComponent) currentElement()).socialKey = textBuffer.toString();
                    } else if (currentElement() instanceof CommentsComponent) {
                        ((CommentsComponent) currentElement()).href = textBuffer.toString();
                    }
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // A context is popped only when the top context has the same name as the closing tag,
            // which keeps it paired with the push for an unknown array tag.
            Log.w("BrineTec", "Poping unknown tag " + localName + ".");
            if (isInStateBody(parseMode)) {
                if (elementStack.size() > 0 && elementStack.peek().name.equals(localName)) {
                    Log.w("BrineTec", "Poping unknown tag " + localName + " from array stack.");
                    elementStack.pop();
                }
            }
        }

        // Emptied so that text after this end tag is not mixed into the next element.
        textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A parser may split one text run over several calls, so the pieces are appended rather
        // than replacing the buffer.
        if (textBuffer != null) textBuffer.append(ch, start, length);
    }

    /**
     * Maps a state type attribute to its ScreenState by exact, case-sensitive comparison. Every
     * type that startElement recognizes is listed here, so the states built there never get
     * STATE_UNKNOWN.
     */
    protected ScreenState stateTypeOf(String typeName) {
        if (typeName.equals(selectTag))
            return ScreenState.STATE_SELECT_ITEM;
        else if (typeName.equals(freeLayoutTag))
            return ScreenState.STATE_FREE_LAYOUT;
        else if (typeName.equals(dynamicListTag))
            return ScreenState.STATE_DYNAMIC_LIST;
        else if (typeName.equals(pushNewsTag))
            return ScreenState.STATE_PUSH_NEWS;
        else if (typeName.equals("slidemenu"))
            return ScreenState.STATE_SLIDE_MENU;
        else if (typeName.equals("interstitial"))
            return ScreenState.STATE_INTERSTITIAL;
        else if (typeName.equals(contactTag))
            return ScreenState.STATE_CONTACT;
        else if (typeName.equals(makeCallTag))
            return ScreenState.STATE_MAKE_CALL;
        else if (typeName.equals(openUrlTag))
            return ScreenState.STATE_OPEN_URL;
        else if (typeName.equals(sendSmsTag))
            return ScreenState.STATE_SEND_SMS;
        else if (typeName.equals(rssStreamTag))
            return ScreenState.STATE_RSS_STREAM;
        else if (typeName.equals(mediaStreamTag))
            return ScreenState.STATE_MEDIA_STREAM;
        else if (typeName.equals(openUrlTag))
            return ScreenState.STATE_OPEN_URL;
        else if (typeName.equals(openEmailTag))
            return ScreenState.STATE_OPEN_EMAIL;
        else if (typeName.equals(showHtmlTag))
            return ScreenState.STATE_SHOW_HTML;
        else if (typeName.equals(tableEntriesTag))
            return ScreenState.STATE_TABLE_ENTRIES;
        else if (typeName.equals(phoneBookTag))
            return ScreenState.STATE_PHONEBOOK;
        else if (typeName.equals(displayTextTag))
            return ScreenState.STATE_DISPLAY_TEXT;
        else if (typeName.equals(inputTextTag))
            return ScreenState.STATE_INPUT_TEXT;

        return ScreenState.STATE_UNKNOWN;
    }

    //Fields

    private final String selectTag = "select";
    /**
     * Type attribute values of <state> elements; the slidemenu and interstitial types are compared
     * as literals in startElement and stateTypeOf.
     */
    private final String displayTextTag = "displaytext";
    private final String inputTextTag = "inputtext";
    private final String contactTag = "contact";
    private final String makeCallTag = "makecall";
    private final String sendSmsTag = "sendsms";
    private final String rssStreamTag = "rssstream";
    private final String mediaStreamTag = "mediastream";
    private final String openUrlTag = "openurl";
    private final String openEmailTag = "openemail";
    private final String showHtmlTag = "showhtml";
    private final String tableEntriesTag = "tableentries";
    private final String freeLayoutTag = "freelayout";
    private final String dynamicListTag = "dynamiclist";
    private final String pushNewsTag = "pushnews";
    private final String phoneBookTag = "phonebook";

}
