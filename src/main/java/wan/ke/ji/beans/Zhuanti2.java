/*
 * Parcelable topic entry, so it can travel between components in Intents or Bundles. writeToParcel
 * and createFromParcel must read and write the fields in the same order: type, name, imgsrc,
 * category, link, pid. If one side is reordered or a field is added to only one side, the
 * following values are read into the wrong fields.
 */
package wan.ke.ji.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Zhuanti2 implements Parcelable {
	public int type;
	public String name, imgsrc, category,link;
	public int pid;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(imgsrc);
		dest.writeString(category);
		dest.writeString(link);
		dest.writeInt(pid);
	}
	
	public static final Parcelable.Creator<Zhuanti2> CREATOR=new Parcelable.Creator<Zhuanti2>() {
		@Override
		public Zhuanti2 createFromParcel(Parcel source) {
			Zhuanti2 zhuanTi=new Zhuanti2();
			zhuanTi.type = source.readInt();
			zhuanTi.name = source.readString();
			zhuanTi.imgsrc = source.readString();
			zhuanTi.category = source.readString();
			zhuanTi.link = source.readString();
			zhuanTi.pid = source.readInt();
			return zhuanTi;
		}
		@Override
		public Zhuanti2[] newArray(int size) {
			return new Zhuanti2[size];
		}
	};
}
