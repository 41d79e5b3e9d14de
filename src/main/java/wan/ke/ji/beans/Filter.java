/*
 * One filter group and its options. The selected options are turned into request parameters keyed
 * by the group's value.
 */
package wan.ke.ji.beans;

import java.util.HashMap;
import java.util.List;

public class Filter {

	public String value;
	public String name;
	public int type;
	public List<Data> datalist;
	/**
	 * A type of 1 marks a single-choice filter.
	 */
	public boolean isSingle(){
		
		return type == 1;
	}
	/**
	 * Appends the classid of each selected option followed by a comma, then drops the last comma.
	 * For example, selected ids 2 and 5 give "2,5", and no selection gives "".
	 */
	public String getValues(){
		StringBuilder sb = new StringBuilder();
		if (datalist != null) {
			for (int i = 0; i < datalist.size(); i++) {
				Data data = datalist.get(i);
				if(data.select){
					sb.append(data.classid).append(',');
				}
			}
		}
		if(sb.length() > 0)sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	/**
	 * Maps each filter's value to its selected ids. Filters with nothing selected are left out.
	 * results.data must not be null.
	 */
	public static HashMap<String,String> getParm(Results<Filter> results){
		HashMap<String,String> map = new HashMap<String, String>();
		for (int i = 0; i < results.data.size(); i++) {
			Filter filter = results.data.get(i);
			String fvalues = filter.getValues();
			if(fvalues.length() > 0){
				map.put(filter.value, fvalues);
			}
		}
		return map;
	}
	public static class Data{
		public String name;
		public int classid;
		public boolean select;
	}
}
