package com.alrero.android.scientificplotter;

import android.content.Context;

import com.alrero.android.scientificplotter.function.FunctionList;
import com.alrero.android.scientificplotter.function.FunctionListEntry;
import com.alrero.android.scientificplotter.function.FunctionWrapper;
import com.alrero.android.scientificplotter.util.Enumerator.GraphType;
import com.alrero.android.scientificplotter.util.Enumerator.LogLevel;
import com.alrero.android.scientificplotter.util.Logger;
import com.alrero.android.scientificplotter.util.PairOfValues;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

/**
 * Saves the user enterd formulas to be reloaded on next program start.
 * Parses the File history.data to save and load the history data
 * Can convert old file to new one if format changes
 */
public class History {
	// Filenames for parsing History and Definitions
	private final static String FILE_NAME = "history.data";
	/**
	 * Holds the list entries written by ObjectOutputStream; history.data itself only carries the
	 * version and the entry count.
	 */
	private final static String FILE_NAME_SERIALIZED = "history_serialized.data";
	private final static String FILE_NAME_DEFS = "definitions.data";
	
	// Keys for Data to get to string from a key value map
	public final static String KEY_ID = "id";
	public final static String KEY_FORMULAR = "formular";
	public final static String KEY_RESULT = "result";	
	public final static String HISTORY_ID_SYMBOL = "@";
	
	// current versions and last version for conversion
	private final static int HISTORY_VERSION_1 = 1;
	private final static int HISTORY_VERSION_2 = 2;
	private final static int DEFINITIONS_VERSION_1 = 1;
	private final static int LAST_HISTORY_VERSION = HISTORY_VERSION_2;
	/**
	 * Definitions are written with this value and loadDefinitions only reads entries when the
	 * stored version equals it, so changing it drops stored definitions on the next load.
	 */
	private final static int LAST_DEFINITIONS_VERSION = HISTORY_VERSION_2;
	
	// Buffer size for Definitions and History
	private final static int DEFINITIONS_FILESIZE_BUFFER = 1024 /4;
	private final static int HISTORY_FILESIZE_BUFFER = 1024;
	
	// Container for History and Definitions Map
	private ArrayList<PairOfValues<Integer, FunctionListEntry>> _historyListofFLE;
	/**
	 * Kept in the order the user entered, so that saving and loading define a name before the
	 * definitions that use it.
	 */
	private HashMap<String, String> _definitionList;
	
	//flags if dirty or not
	private boolean _historyDirty;
	private boolean _definitionsDirty;
	
	private ParseHandler _handler;
	
	private Stack<PairOfValues<String, Integer>> _undoStack;
	private Stack<PairOfValues<String, Integer>> _redoStack;
	
	// Limit for definitions to reduse size of loaded map
	private final int DEFINITIONS_SIZE_LIMIT = 50;
	
	// Constatnts needed for caluclations; the elementary charge is e0, so that e stays Euler's
	// number, which the e^ key raises
	private final String[][] CONSTANTS = {
			{"g","9.81"},{"G","6.673e-11"},{"c0","299792458"},
			{"NA","6.02214179e23"},
			{"R","8.314472"},{"e0","1.602176487e-19"},
			{"h","6.62606896e-34"},{"ħ","1.054571628e-34"},
			{"me","9.10938215e-31"},{"mp","1.672621637e-27"},
			{"mn","1.674927211e-27"},{"kb","1.3806504e-23"},
			{"mu0","4*\u03C0*1e-7"},{"mB","9.27400915e-24"},{"\u03B1","7.2973525376e-3"}
	};
	
	// Controll index to prevent not unique entry in history and return selected item
	private int _lastIndexOfAddedItem;
	
	/**
	 * Passed to every Logger call in this class; it stays false because it is final and set once
	 * in the constructor.
	 */
	private final boolean INTERNAL_LOGSWITCH;
	
	/**
	 * Constructor
	 */
	public History(ParseHandler handler) {
		
		INTERNAL_LOGSWITCH = false;
		_historyListofFLE = new ArrayList<PairOfValues<Integer,FunctionListEntry>>();
		_definitionList = new LinkedHashMap<String, String>();
		// Starts dirty so the first save always writes both files, even when nothing was changed
		// after load.
		_historyDirty = true;
		_definitionsDirty = true;
		_handler = handler;
		_undoStack = new Stack<PairOfValues<String, Integer>>();
		_redoStack = new Stack<PairOfValues<String, Integer>>();
		_lastIndexOfAddedItem = 0;
	}
	
	/**
	 * Method to get one FunctionListEntry to calculat for example plot some data
	 * Index is calculated from Built index and Arraylist index
	 * @param index
	 * 			index whichelement 
	 * @return FunctionListEntry element
	 */
	public FunctionListEntry getElement(int index){
		// Index is a list view position, newest first; transformIndex maps position 0 to the last
		// list element.
		return _historyListofFLE.get(transformIndex(index)).secondValue;
	}
	
	/**
	 * Returns the Data with Map -> <Key, Value> as List short ListMap
	 * Data:
	 * 		"id" : "@ElementID: "
	 * 		"result : "Result of Function"
	 * 		"formular : "Name of Function"
	 * @return ListMap containing the data
	 */
	public List<Map<String, String>> getHistoryList() {
		List<Map<String, String>> temp = new ArrayList<Map<String,String>>(_historyListofFLE.size());
		FunctionWrapper wrapper;
		if(_historyListofFLE.size() > 0){
			// Walks backwards so the returned list shows the newest entry first, matching
			// transformIndex.
			for(int i = _historyListofFLE.size()-1; i >= 0 ;i--){
				// Every entry keeps its row, so list positions match transformIndex; a result that
				// cannot be computed is left empty.
				Map<String, String> map = new HashMap<String, String>();              
				try {
					wrapper = _historyListofFLE.get(i).secondValue.getBaseOrder();
					map.put(KEY_ID, (HISTORY_ID_SYMBOL+ String.valueOf(_historyListofFLE.get(i).firstValue) + ":  "));
					map.put(KEY_FORMULAR, wrapper.getDisplayName());
					map.put(KEY_RESULT, wrapper.getResult(_handler.getContext()));
				} catch (Exception e) {
					map.put(KEY_RESULT, "");
					Logger.Log(LogLevel.Error, "Hisotry - getHistoryList", e, INTERNAL_LOGSWITCH);
				}
				temp.add(map);
			}
			return temp;
		}else{
			return temp;
		}
	}
	
	/**
	 * This method builds the history map to work correctly.
	 * @param functionsList
	 * 			which contains only FunctionLists
	 */
	public void buildHistory(FunctionList functionsList){
		// Uses add with check, so entries whose display names match are handled by the uniqueness
		// rule in add.
		for(int i = 0;i<functionsList.size(); i++){
			add(functionsList.get(i),true);
		}
	}
	
	/**
	 * This method inserts new element into the History.
	 * Added element get automatically the next highest index
	 * @param fle
	 * 			element to add into History
	 * @param check
	 * 			Check the history for existing entry
	 */
	public void add(FunctionListEntry fle, boolean check){
		boolean included = false;
		FunctionListEntry fled;
		int indexed = -1;
		if(check){
			for(int i = 0; i < _historyListofFLE.size(); i++){
				fled = _historyListofFLE.get(i).secondValue;
				// Display names are compared with their case, as names are, so "2g" and "2G" are
				// different entries.
				if(fled.getBaseOrder().getDisplayName().equals(fle.getBaseOrder().getDisplayName())){
					included = true;
					indexed = i;
					break;
				}
			}
		}
		_historyDirty = true;
		if(!included){
			// The stored id is list position plus one; with 3 entries the new one is at index 3
			// and gets id 4.
			_lastIndexOfAddedItem = _historyListofFLE.size();
			_historyListofFLE.add(new PairOfValues<Integer, FunctionListEntry>((_lastIndexOfAddedItem+1), fle));		
		}else{
			// With non-unique history allowed, a duplicate is appended again but gets id
			// indexed+1, the id of the first match, so two entries can share an id.
			if(Options.HistorieUnUnique){
				_lastIndexOfAddedItem = indexed;
				_historyListofFLE.add(new PairOfValues<Integer, FunctionListEntry>((_lastIndexOfAddedItem+1), fle));
			}else{
				// Duplicates are not appended; getLastEntry then points at the existing entry.
				_lastIndexOfAddedItem = indexed;
			}
		}
	}
	
	/**
	 * Add definitions of the user
	 * This can be some important value he set like a=2+2 to work with a in calculations
	 * @param prefix
	 * 			prefix of the defintions
	 * @param text
	 * 			text of the definition
	 */
	public void addDefinition(String prefix, String text){
		// Cut of old stuff
		if((_definitionList.size()) >= DEFINITIONS_SIZE_LIMIT){
			// The map is keyed by String, so remove(0) looks up an Integer key and never matches;
			// the size limit does not shrink the map.
			_definitionList.remove(0);
		}
		_definitionList.put(prefix,text);
		_definitionsDirty = true;
		// Keys containing "@" are history references and are stored without being registered as
		// functions.
		if(!prefix.contains("@")) _handler.registerFunction(prefix+"="+text);
	}
	
	/**
	 * Getter Method to get the FunctionType of an History Entry
	 * @param position
	 * @return
	 */
	public GraphType getTypeHistoryItem(int position){
		return _historyListofFLE.get(transformIndex(position)).secondValue.getBaseOrder().get_Type();
	}
	
	/**
	 * Getter Method to get the History ID of an History Entry
	 * @param position
	 * @return
	 */
	public int getIDOfHistoryItem(int position){
		return _historyListofFLE.get(transformIndex(position)).firstValue;		
	}
	
	/***
	 * Gets a FunctionListEntry which a FunctionWrapper for future handling from History
	 * @param position
	 * @return	history function
	 */
	public FunctionListEntry getFLEforHistoryItem(int position){
		return _historyListofFLE.get(transformIndex(position)).secondValue;
	}
	
	/**
	 * Methode returns a saved function or data from History which has matching displayname
	 * @param funcName
	 * @return
	 */
	public FunctionListEntry get(String funcName){
		FunctionListEntry fle;
		FunctionListEntry ReturnFLE = null;
		for(int i = 0; i < _historyListofFLE.size(); i++){
			fle = _historyListofFLE.get(i).secondValue;
			if(fle.getBaseOrder().getDisplayName().equals(funcName)){
				// A name lookup also moves the "last entry" pointer, changing what getLastEntry
				// returns.
				_lastIndexOfAddedItem = i;
				ReturnFLE = fle;
				break;
			}
		}
		return ReturnFLE;		
	}
	
	/**
	 * Method gets all custom definitions set by the user or other ways
	 * which are no History Values => no keyname with "@" in it. Return as SimpleAdapter list
	 * @return	ListMap containing the data
	 */
	public List<Map<String, String>> getDefinitions() {
		ArrayList<Map<String, String>> temp = new ArrayList<Map<String, String>>(_definitionList.size());
		if(_definitionList.size()>0){
			Set<Entry<String, String>> entries = _definitionList.entrySet();
			int i = 1;
			for(Entry<String,String> entry : entries){
				if(!entry.getKey().contains("@")){
					Map<String, String> map = new HashMap<String, String>();              
					// Numbering counts only the shown non-"@" definitions, starting at #1.
					map.put(KEY_ID, ("#"+Integer.toString(i) + ":  "));
					map.put(KEY_FORMULAR, entry.getKey());
					map.put(KEY_RESULT, entry.getValue());
					i++;
					temp.add(map);
				}       
			}
			return temp;
		}else{
			return temp;
		}
	}
	
	/**
	 * Return an definition element defined by keyname 
	 * @param Key
	 * 			key to the element
	 * @return result of the definition or empty if not found
	 */
	public String getDefinedElement(String Key){
		String result = "";
		if(_definitionList.containsKey(Key)){
			result = _definitionList.get(Key);
		}
		return result;
	}
	
	/**
	 * Methode called to return latest Entry in History
	 * @return	string to push into CalculatorEditbox main
	 */
	public String getLastEntry() {
		String s = "";
		if (_historyListofFLE.size() > 0) {
			if (isEntryPlot(_lastIndexOfAddedItem)) {
				// Plots return their display name, numeric entries their computed result, so the
				// text can go back into the input box.
				s = _historyListofFLE.get(_lastIndexOfAddedItem).secondValue.getDisplayName();
			} else {
				s = _historyListofFLE.get(_lastIndexOfAddedItem).secondValue.getBaseOrder().getResult(_handler.getContext());
			}
		}
		return s;
	}
	
	/**
	 * Methode called to return Entry in the History with highest index
	 * @return	string to push into text input box
	 */
	public String getTopMostEntry(){
		String s = "";
		if(_historyListofFLE.size()>0){
			if(isEntryPlot(_historyListofFLE.size()-1)){
				s = _historyListofFLE.get(_historyListofFLE.size()-1).secondValue.getDisplayName();
			}else{
				s = _historyListofFLE.get(_historyListofFLE.size()-1).secondValue.getBaseOrder().getResult(_handler.getContext());
			}
		}
		return s;
	}
	
	/**
	 * Returns the next highest History id which will be used in the next calculation
	 * So Old ID +@1 = @ID    @1 + @1 = @2
	 * @return	highest element index + 1
	 */
	public String getNextHistoryId(){
		// Based on the list size, not the highest stored id, so after deletions or duplicate ids
		// this can differ from the ids on screen.
		int i = _historyListofFLE.size()+1;
		return HISTORY_ID_SYMBOL+i;
	}
	
	/**
	 * Method do delete one complete Entry from history
	 * @param position
	 * 			position of entry on the screen
	 * @param needTransformation
	 * 			try to transfor the position value to right one returned by listview
	 */
	public void deleteItemFromHistory(int position, boolean needTransformation){
		// Turns a screen position (newest first) into a list index before the range check.
		if(needTransformation) position = transformIndex(position);
		if(position >= 0 && position < _historyListofFLE.size()){
			Logger.Log(LogLevel.History, "Element at pos: "+position+" deleted", INTERNAL_LOGSWITCH);
			_historyListofFLE.remove(position);
			// Rebuilds the list through add so ids are renumbered from 1 and contiguous again;
			// duplicates collapse when uniqueness is off. Each "@" reference moves with its row to
			// the new id, and an id without one keeps none.
			ArrayList<PairOfValues<Integer, FunctionListEntry>> copy = new ArrayList<PairOfValues<Integer, FunctionListEntry>>(_historyListofFLE);
			HashMap<String, String> references = new HashMap<String, String>(_definitionList);
			_historyListofFLE.clear();
			_historyDirty = true;
			_definitionsDirty = true;
			for(int i = 0; i < copy.size(); i++){
				add(copy.get(i).secondValue, true);
				String id = HISTORY_ID_SYMBOL + (_lastIndexOfAddedItem+1);
				String reference = references.get(HISTORY_ID_SYMBOL + copy.get(i).firstValue);
				if(reference != null) _definitionList.put(id, reference); else _definitionList.remove(id);
			}
			_definitionList.remove(getNextHistoryId());
		}
	}
	
	/***
	 * Method to delete one entry from definitions
	 * @param key
	 * 			key to the entry
	 */
	public void deleteItemFromDefinitions(String key){
		if(_definitionList.containsKey(key)){
			Logger.Log(LogLevel.History, "Element with Key: "+key+" deleted", INTERNAL_LOGSWITCH);
			_definitionList.remove(key);
			_definitionsDirty = true;
		}
	}
	
	/**
	 * Method to clear the complete history and save it so on next 
	 * program start its also empty
	 */
	public void clearHistory(){
		Logger.Log(LogLevel.History, "Complete History cleared!", INTERNAL_LOGSWITCH);
		_historyListofFLE.clear();
		_historyDirty = true;
		// Saves right away so the cleared state survives a restart without a separate save call.
		saveHistory();
	}
	
	/**
	 * Method to clear the definitions and save the empty state to file
	 */
	public void clearDefinitions(){
		Logger.Log(LogLevel.History, "Complete Definitions cleared!", INTERNAL_LOGSWITCH);
		_definitionList.clear();
		_definitionsDirty = true;
		saveDefinitions();
	}	
	
	/**
	 * load the old history data from last program start
	 */
	public void load(){
		// Definitions load before history, so constants and user definitions are registered before
		// history entries need them.
		loadDefinitions();
		loadHistory();
	}
	
	/***
	 * Call methods to save all data to history and definitions files*/
	public void save(){
		saveHistory();
		saveDefinitions();
	}
	
	
	/**
	 * Method to load back the elements from last save
	 */
	public void load2() {
		try {
			InputStream is = new BufferedInputStream(_handler.openFileInput(FILE_NAME), HISTORY_FILESIZE_BUFFER);
			DataInputStream in = new DataInputStream(is);

			int version = in.readInt();
			// This reader only accepts version 1; newer files are rejected.
			if (version > HISTORY_VERSION_1) {
				throw new IOException("data version " + version + "; expected "+LAST_HISTORY_VERSION);
			}
			
			String key;
			String value;
			int size = in.readInt();
			String totalInput = "";
			
			try {				
				for (int i = 0; i < size; i++) {
					key = in.readUTF();
					value = in.readUTF();
					totalInput = totalInput + key + ";";
				}
				_handler.registerLoadedItems(totalInput);
			} catch (Exception e) {
				Logger.Log(LogLevel.Error, "Load fail!", e, INTERNAL_LOGSWITCH);
			}			
			in.close();
		}catch (FileNotFoundException e) {
			Logger.Log(LogLevel.Error, "FileNotFoundException", e, INTERNAL_LOGSWITCH);
		}catch (IOException e) {
			Logger.Log(LogLevel.Error, "IOException", e, INTERNAL_LOGSWITCH);
		}
		
		
	}

	/**
	 * Method to save the complete data into a file
	 */
	public void save2() {
		try {
			OutputStream os = new BufferedOutputStream(_handler.openFileOutput(FILE_NAME, Context.MODE_PRIVATE), HISTORY_FILESIZE_BUFFER);
			DataOutputStream out = new DataOutputStream(os);
			// Writes the version 1 key/result format, which loadHistory moves through the
			// conversion path.
			out.writeInt(HISTORY_VERSION_1);
			out.writeInt(_historyListofFLE.size());
			String key;
			String value;
			for(PairOfValues<Integer, FunctionListEntry> entry : _historyListofFLE){
				key = entry.secondValue.getDisplayName();
				value = entry.secondValue.getBaseOrder().getResult(_handler.getContext());
				out.writeUTF(key);
				out.writeUTF(value);
				Logger.Log(LogLevel.History, "Write Element: "+key+" | "+value, INTERNAL_LOGSWITCH);
			}
			out.close();
		} catch (IOException e) {
			Logger.Log(LogLevel.Error, "IOException", e, INTERNAL_LOGSWITCH);
		}
	}
	
	/**
	 * Parse the definitions.data
	 */
	private void loadDefinitions(){
		try (DataInputStream in = new DataInputStream(new BufferedInputStream( _handler.openFileInput(FILE_NAME_DEFS), DEFINITIONS_FILESIZE_BUFFER))) {
			int version = in.readInt();
			int size = in.readInt();
			String key;
			String value;
			
			if(version == LAST_DEFINITIONS_VERSION){
				for(int i = 0;i < size; i++){
					key = in.readUTF();
					value = in.readUTF();
					addDefinition(key, value);
				}
				// Only runs after a successful read; the finally block adds the constants in every
				// case anyway.
				defineCommonConstants();
			}
			// Marks dirty so the next save rewrites the file, even when the version did not match
			// and nothing was read.
			_definitionsDirty = true;			
		}catch (FileNotFoundException e) {
			Logger.Log(LogLevel.Error, "FileNotFoundException", e, INTERNAL_LOGSWITCH);
		}catch (IOException e) {
			Logger.Log(LogLevel.Error, "IOException", e, INTERNAL_LOGSWITCH);
		} finally{
			// Runs even when the file is missing or unreadable, so the built-in constants always
			// exist after load.
			defineCommonConstants();
		}
	}
	
	/**
	 * Create History from file via reloading all data back into
	 * working user program ram
	 */
	private void loadHistory(){
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(_handler.openFileInput(FILE_NAME), HISTORY_FILESIZE_BUFFER))) {
			int version = in.readInt();
			int size;
			if(version == HISTORY_VERSION_1){
				// Old format: formulas are sent back to the handler to be recomputed rather than
				// read as objects.
				convertLastHistoryVersionToCurrent(in);
			}else if(version == HISTORY_VERSION_2){
				size = in.readInt();
				// The count comes from history.data, but the entries come from
				// history_serialized.data; the two files must be written together.
				readLoadedEntries(size);
			}else{
				throw new IOException("data version " + version + "; expected "+LAST_HISTORY_VERSION);
			}
		}catch (FileNotFoundException e) {
			Logger.Log(LogLevel.Error, "FileNotFoundException", e, INTERNAL_LOGSWITCH);
		}catch (IOException e) {
			Logger.Log(LogLevel.Error, "IOException", e, INTERNAL_LOGSWITCH);
		}
	}
	
	/**
	 * Save the Definitions in file
	 */
	private void saveDefinitions(){
		try {
			if(_definitionsDirty){
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(_handler.openFileOutput(FILE_NAME_DEFS, Context.MODE_PRIVATE), DEFINITIONS_FILESIZE_BUFFER));
				out.writeInt(LAST_DEFINITIONS_VERSION);
				out.writeInt(_definitionList.size());
				String key;
				String value;
				
				Set<Entry<String, String>> entries = _definitionList.entrySet();
				for(Entry<String,String> entry : entries){
					key = entry.getKey();
					value = entry.getValue();
					out.writeUTF(key);
					out.writeUTF(value);
				}				
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Save the complete History in a file
	 */
	private void saveHistory(){
		try {
			//save dirty history
			if(_historyDirty){
				//lastversion data
				DataOutputStream out = new DataOutputStream(_handler.openFileOutput(FILE_NAME,Context.MODE_PRIVATE));
				out.writeInt(LAST_HISTORY_VERSION);
				out.writeInt(_historyListofFLE.size());
				out.close();
				//serializable object
				ObjectOutputStream oos = new ObjectOutputStream(_handler.openFileOutput(FILE_NAME_SERIALIZED, Context.MODE_PRIVATE));
				for(int i = 0; i < _historyListofFLE.size(); i++){
					oos.writeObject(_historyListofFLE.get(i));
				}
				oos.close();
				// Cleared only after both files are written; if an exception occurs, the flag
				// stays set and the next save tries again.
				_historyDirty = false;
			}			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Helps with determting if Element is Plotable or not
	 * @param index
	 * 			position in the array list
	 * @return	true if plotable or not
	 */
	private boolean isEntryPlot(int index){
		boolean result = false;
		GraphType type;
		if(_historyListofFLE.size()>0){
			// Uses the entry's own type, while getTypeHistoryItem uses the base order's type.
			type = _historyListofFLE.get(index).secondValue.getType();
			if(type != GraphType.Numeric){
				result = true;
			}
		}
		return result;
	}
	
	/***
	 * Transform the Index in the Listview to the one in the ArrayList
	 * @param index
	 * @return
	 */
	public int transformIndex(int index){
		// Maps in both directions; with 5 entries, position 0 maps to 4 and position 4 maps to 0.
		return _historyListofFLE.size()-1-index;
	}
	
	/**
	 * Method to deserialize data loaded from file to list
	 * @param size
	 */
	@SuppressWarnings("unchecked")
	private void readLoadedEntries(int size) throws IOException{
		try (InputStream is = _handler.openFileInput(FILE_NAME_SERIALIZED);
				ObjectInputStream ois = new ObjectInputStream(is)) {
			PairOfValues<Integer, FunctionListEntry> pair;
			
				for (int i = 0; i < size; i++) {
					pair = (PairOfValues<Integer, FunctionListEntry>) ois.readObject();
					// Deserialized entries get the current compiler attached before use.
					pair.secondValue.setCompiler(_handler.getCurrentCompiler());
					_historyListofFLE.add(pair);
				}
		} catch (Exception e) {
			Logger.Log(LogLevel.Error, "History Load fail!", e, INTERNAL_LOGSWITCH);
		}
	}
	/***
	 * Converter for old to new history version for example from History from version 1 to 2*/
	private void convertLastHistoryVersionToCurrent(DataInputStream in) throws IOException{
		String key;
		String value;
		int size = in.readInt();
		String totalInput = "";
		
		try {				
			for (int i = 0; i < size; i++) {
				key = in.readUTF();
				value = in.readUTF();
				// Keys are joined with ";" into one string for the handler to register; stored
				// results are not used.
				totalInput = totalInput + key + ";";
				Logger.Log(LogLevel.History, "Read Old Element: "+key+" | "+value, INTERNAL_LOGSWITCH);
			}
			_handler.registerLoadedItems(totalInput);
		} catch (Exception e) {
			Logger.Log(LogLevel.Error, "Load fail!", e, INTERNAL_LOGSWITCH);
		}
	}
	
	/**
	 * Methods to set basic constants into History to work with them
	 * simulates multyple definition a=1;b=2 instead of a=1 b=2
	 */
	private void defineCommonConstants(){
		for(int i = 0;i < CONSTANTS.length; i++){
			// Skips existing keys, so a user definition with the same name takes priority over a
			// constant.
			if(!_definitionList.containsKey(CONSTANTS[i][0])) addDefinition(CONSTANTS[i][0], CONSTANTS[i][1]);
		}
	}

	//undo/redo backend for last state of Edittext content
	/**
	 * Method to save the last state of the EditText box for undo functionalities
	 * @param text
	 * 			last state of text
	 */
	public void saveUndoState(String text, int selectionPos){
		PairOfValues<String, Integer> temp;
		if(_undoStack.size()>0){			
			temp = _undoStack.peek();
			// Equal consecutive texts are stored only once; the comparison is case-sensitive,
			// while undo compares ignoring case.
			if(!temp.firstValue.equals(text)){
				_undoStack.push(new PairOfValues<String, Integer>(text,selectionPos));
				Logger.Log(LogLevel.History,"Saved undo State: "+text+" | Undo count: "+_undoStack.size()+" | Redo count: "+_redoStack.size(), INTERNAL_LOGSWITCH);
			}			
		}else{
			_undoStack.push(new PairOfValues<String, Integer>(text,selectionPos));
			Logger.Log(LogLevel.History,"Saved undo State: "+text+" | Undo count: "+_undoStack.size()+" | Redo count: "+_redoStack.size(), INTERNAL_LOGSWITCH);
		}
	}
	
	/**
	 * Method to save states for the redo function
	 * @param text
	 * 			last state of text
	 */
	public void saveRedoState(String text, int selectionPos){
		PairOfValues<String, Integer> temp;
		if(_redoStack.size()>0){			
			temp = _redoStack.peek();
			if(!temp.firstValue.equals(text)){
				_redoStack.push(new PairOfValues<String, Integer>(text,selectionPos));
				Logger.Log(LogLevel.History,"Saved redo State: "+text+" | Undo count: "+_undoStack.size()+" | Redo count: "+_redoStack.size(), INTERNAL_LOGSWITCH);
			}			
		}else{
			_redoStack.push(new PairOfValues<String, Integer>(text,selectionPos));
			Logger.Log(LogLevel.History,"Saved redo State: "+text+" | Undo count: "+_undoStack.size()+" | Redo count: "+_redoStack.size(), INTERNAL_LOGSWITCH);
		}
	}

	/**
	 * Getter method to return the amount of elements in the undo stack
	 * @return
	 * 			undo stack count
	 */
	public int undoStackCount() {
		return _undoStack.size();
	}
	/**
	 * Getter method to return the amount of elements in the redo stack
	 * @return
	 * 			redo stack count
	 */
	public int redoStackCount() {
		return _redoStack.size();
	}
	
	/***
	 * Methode for getting last states from the undo stack
	 * @return	last state
	 */
	public PairOfValues<String, Integer> undoFormula(String text){
		PairOfValues<String, Integer> temp = null;
		//find complete usage of stack
		if(_undoStack.size()>0){
			// Pops until a state differs from the current text; entries equal to it are dropped.
			while(_undoStack.size()>0){
				temp = _undoStack.pop();
				if(!temp.firstValue.equalsIgnoreCase(text)){
					Logger.Log(LogLevel.History,"\tundo - old State: "+temp.firstValue+" | Undo count: "+_undoStack.size()+" | Redo count: "+_redoStack.size(), INTERNAL_LOGSWITCH);
					return temp;
				}
			}
		}		
		// Returns null on an empty stack; when every state equals the current text, the last one
		// popped.
		return temp;
	}
	
	/***
	 * Methode for getting last states from the redo stack
	 * @return 	last state
	 */
	public PairOfValues<String, Integer> redoFormula(String text){
		PairOfValues<String, Integer> temp = null;
		//find complete usage of stack
		if(_redoStack.size()>0){
			// Same search as undo.
			while(_redoStack.size()>0){
				temp = _redoStack.pop();
				if(!temp.firstValue.equalsIgnoreCase(text)){
					Logger.Log(LogLevel.History,"\tredo - old State: "+temp.firstValue+" | Undo count: "+_undoStack.size()+" | Redo count: "+_redoStack.size(), INTERNAL_LOGSWITCH);
					return temp;
				}
			}			
		}
		return temp;		
	}

}
