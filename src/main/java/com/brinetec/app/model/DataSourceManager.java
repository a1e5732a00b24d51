/*
 * Manages one data source: a URL is set, optionally expanded by a resolver's template, and its
 * scheme picks an action handler that startFetch hands the manager to. A DataSourceState holds the
 * parsed request and the busy flag, and the current DataSourceParams holds query, sort and
 * filters. The sort, query and filter setters only work once startFetch has stored params.
 * notifyCompleted hands currentSource to the ResultCallback unless the app state machine reports
 * an exit request. resolveDataSource finds a resolver by walking up a control's parent chain.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.util.Log;

import com.brinetec.controls.settings.AbstractControl;

public class DataSourceManager
{
	
	private DataSourceAction sourceHandler;
	private Context context;
	private DataSourceBaseObject urlResolver;
	public DataSourceBaseObject currentSource;
	private DataSourceState state;
	private DataSourceParams currentFetch;
	public int mode;
	private boolean finished=false;

	
	private String sourceUrl; // unparsed
	private ResultCallback listener;
	public DataSourceManager(ResultCallback listener, Context context)
	{
		this.listener = listener;
		sourceUrl =null;
		this.context=context;
		this.currentSource=null;
		this.urlResolver=null;
		state=new DataSourceState();
	}

	/**
	 * Call setUrlResolver first if templates should be expanded. Each call parses the URL again
	 * and replaces the handler through prepareSource2.
	 */
	public void setSourceUrl(String srcUrl){
		if (urlResolver==null)
			this.sourceUrl=srcUrl;
		else
			sourceUrl=urlResolver.resolveTemplate(context, srcUrl);

			prepareSource2();
	}
	
	public void setUrlResolver(DataSourceBaseObject resolver)
	{
		this.urlResolver=resolver;	
	}
	public String getSourceUrl()
	{
		return sourceUrl;
	}
	
	public DataSourceBaseObject getCurrentSource()
	{
		return currentSource;
	}
	/**
	 * Writes the query field of the current params, not a sort field. It does nothing before the
	 * first startFetch.
	 */
	public void setSortKey(String key)
	{
		if (currentFetch!=null)
			currentFetch.query=key;
	}

	public android.content.Context getContext() {
		return context;
	}

	public DataSourceState getState() {
		return state;
	}

	public ResultCallback getListener() {
		return listener;
	}

	public DataSourceParams getCurrentFetch() {
		return currentFetch;
	}

	public void setSortCriteria(String field, SortOrder order) {
		if (currentFetch!=null)
		{
			
			currentFetch.sortField=field;
			currentFetch.sortOrder=order;
		}
		else
			Log.w("AppStudio", "DataSourceMng setSortCriteria(): fetch is null, so we can't set a criteria at this place in code !");
				
	}

	public void addFilter2(String propertyName, String value) {
		if (currentFetch!=null)
		{
			currentFetch.filters.add(new ColumnFilter(propertyName, value));
		}
		else
			Log.w("AppStudio", "DataSourceMng addFilter(): fetch is null, so we can't set a filter at this place in code !");
	}
	/**
	 * Maps the scheme to a handler: form, json, newsfeed, exds, evof and appcontentsearch each get
	 * their own action class. An invalid URL leaves the handler null. An unknown scheme also
	 * leaves it null and resets currentSource to an empty DataSourceObject. A handler's prepare
	 * runs here, once per URL.
	 */
	private void prepareSource2()
	{
		state.request=new ActionUrl(sourceUrl);
		if (!state.request.isValid())
			sourceHandler=null;
		else
		{
			if (state.request.getScheme().equals("form"))
			{
				sourceHandler=new ParameterizedAction();
			}
			else if (state.request.getScheme().equals("json"))
			{
				sourceHandler=new FetchAction();
			}
			else if (state.request.getScheme().equals("newsfeed"))
			{
				sourceHandler=new RenderAction();
			}
			else if (state.request.getScheme().equals("exds"))
			{
				sourceHandler=new CachedLookupAction();
			}
			else if (state.request.getScheme().equals("evof"))
			{
				sourceHandler=new EventsOffersAction();
			}
			else if (state.request.getScheme().equals("appcontentsearch"))
			{
				sourceHandler=new SearchAction();
			}
			else
			{
				Log.e("AppStudio", "Unhandled action type "+state.request.getScheme()+" in data source manager prepareSource().");
				sourceHandler=null;
				this.currentSource =new DataSourceObject();
				sourceHandler=null;
			}
			if (sourceHandler != null)
				sourceHandler.prepare(this);
			
		}
	

	}
	
	public void startFetch(DataSourceParams params)
	{
		// Params are stored before perform runs, so the handler can read them through
		// getCurrentFetch.
		currentFetch=params;
		finished=false;
		state.busy=true;
		// With no handler, an empty DataSourceList is delivered at once through notifyCompleted.
		if (sourceHandler==null)
		{
			Log.e("AppStudio", "Unhandled action type "+state.request.getScheme()+" in data source manager.");
			 currentSource = new DataSourceList();
			
			notifyCompleted();
		}
		else
		{
			sourceHandler.perform(this);	
		}
		
	}
	public void refresh()
	{
		// Starts again with the same params, which are null if no fetch has run yet.
		startFetch(currentFetch);
	}

	public void retryFetch() {

		finished=false;
			// Delivers an empty list first so the listener drops its old results, then fetches
			// again.
			currentSource = new DataSourceList();
			listener.deliver(currentSource);
		startFetch(currentFetch);		
	}

	public boolean isLoading ()
	{
		return state.busy;
	}
	
	public boolean isFinished ()
	{
		return finished;
	}
	/**
	 * A null result is replaced by an empty DataSourceObject. finished is set before the exit
	 * check, so isFinished reports true even when delivery is skipped.
	 */
	public void notifyCompleted() {
		
		if (currentSource==null)
			currentSource=new DataSourceObject();
		finished=true;
		if (!AppUtils.initAppState(context).getStateMachine().isExitRequested())
		{
			listener.deliver(currentSource);
		}
		
	}

	public void terminateAll() {
		
		Log.v("AppStudio", "Data source manager calls terminate all, executing="+state.busy);
		// Only form-scheme requests are cancelled; for any other scheme busy is left as it is.
		if (state.busy && state.request.getScheme().equals("form"))
		{
			FormSubmitter.cancelFormFetch();
			state.busy=false;
		}
	}
	
	public static DataSourceBaseObject resolveDataSource(AbstractControl owner)
	{
		// The content block is read from the starting control, because owner is reassigned during
		// the walk. If no ancestor has a resolver, a non-empty content block action is used,
		// otherwise an empty DataSourceObject.
		Step contentBlock=owner.model.contentBlock;


		DataSourceBaseObject resolver;
		// walk up the parent chain until a control provides a resolver
		while (owner.getResolver ()==null)
		{
			 owner= owner.parent;
			 if (owner==null)
			 {
					if (contentBlock.action==null||contentBlock.action.size()==0)
					{
						resolver= new DataSourceObject();
					} 
					else
					{
						if (contentBlock.action!=null)
							resolver= contentBlock.action;
						else resolver= new DataSourceObject();
					}
					return resolver;
			}
		}
		
		resolver=owner.getResolver ();
		
		return resolver;
	}

}
