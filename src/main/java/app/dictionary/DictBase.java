/*
 * Wraps a StarDict so that dictionaries can be sorted, disabled and renamed. Order and disabled
 * state are not held here: compareTo, getOrder, orderKey and isDisabled each pass this dict's
 * getPath() to the DictManager singleton, which reads them from settings. saveOrder writes back
 * under the same "dorder-" key. The constructors rename known English dictionary titles to
 * Vietnamese ones when both the app and the device use Vietnamese.
 */
package app.dictionary;

import com.googlecode.toolkits.stardict.StarDict;
import com.dalvifen.dictbox.DictBoxApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DictBase extends StarDict implements Comparable<DictBase> {

  List<String> alternates = new ArrayList<>();

  public boolean isHidden() {
    return false;
  }

  public DictBase() {
    super();
    localizeNames();
  }
  public DictBase(String path, boolean forceRebuild) {
    super(path, forceRebuild);
    localizeNames();
  }

  // This method for localize dictionary names.
  void localizeNames() {
    // Nothing to replace when getName() is null.
    if (getName() == null) return;

    String lang = Locale.getDefault().getLanguage();

    // Both must hold: the app language code must equal "vi" exactly, and the device language must
    // contain "vi".
    if (DictBoxApp.getInstance().getLanguageCode().equals("vi") && lang.indexOf("vi") >= 0) {
      //replace dict name to local version
      String[] names = {"English Vietnamese Dictionary", "Anh Việt",
                        "Vietnamese English Dictionary", "Việt Anh", 
                        "English Dictionary", "Anh Anh", 
                        "Vietnamese - Vietnamese", "Việt Việt",
                        "Image Search","Hình Ảnh",
                        "User Notes","Ghi Chú",
                        "English to Vietnamese with Synonyms","AV Tóm Tắt",
                        "Vietnamese to English with Synonyms","VA Tóm Tắt",
                    };
      // names holds pairs: an even index is the text to find and the next index is its
      // replacement. Each pair is applied in turn to the current name, so "English Vietnamese
      // Dictionary (x)" becomes "Anh Việt (x)".
      for (int i = 0; i < names.length; i += 2) {
        setName(getName().replace(names[i], names[i + 1]));
      }
    }


  }

  @Override
  public int compareTo(DictBase another) {
    return DictManager.getInstance().getOrder(this) - DictManager.getInstance().getOrder(another);
  }

  public int getOrder() {
    return DictManager.getInstance().getOrder(this);
  }

  public String orderKey() {
    return DictManager.getInstance().orderKey(getPath());
  }

  public boolean isDisabled() {
    return DictManager.getInstance().isDisabled(getPath());
  }

  public void setAlternates(List<String> alternates) {
    this.alternates = alternates;
  }

  // save dictionary order
  public void saveOrder(Integer order) {
    // resetOrder passes null here for every loaded dict, to clear its saved order.
    if (order == null) {
      DictBoxApp.saveSetting(orderKey(), null);
    } else {
      DictBoxApp.saveSetting(orderKey(), order);
    }
  }


}
