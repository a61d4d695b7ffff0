/*
 * Maps data-binding layout ids and view tags to binding classes for three layouts. A static table
 * turns each resource layout id into a local code from 1 to 3. getDataBinder switches on that code
 * and checks the root view's tag against the expected string before it builds the binding.
 * getLayoutId goes the other way, from a tag string to a resource id, and convertBrIdToString
 * names binding variable ids. Layouts outside this table are handled by the library mapper
 * returned from collectDependencies.
 */
package com.garvebex.drama;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvebex.drama.databinding.DialogBlurBaseBindingImpl;
import com.garvebex.drama.databinding.DialogFragmentMoneyChargeSuccess2BindingImpl;
import com.garvebex.drama.databinding.UserLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGBLURBASE = 1;

  private static final int LAYOUT_DIALOGFRAGMENTMONEYCHARGESUCCESS2 = 2;

  private static final int LAYOUT_USERLOGIN = 3;

  /**
   * Capacity 3 matches the three entries put below. The codes start at 1 because a missing key
   * reads back as 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_blur_base, LAYOUT_DIALOGBLURBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_money_charge_success2, LAYOUT_DIALOGFRAGMENTMONEYCHARGESUCCESS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_login, LAYOUT_USERLOGIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of zero means the layout is not one of the three, so the method falls through to
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Any layout listed here must carry a root tag, and an untagged view throws rather than
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGBLURBASE: {
          // The tag must match exactly, so a dialog_blur_base view tagged with anything other than
          // its _0 string throws instead of binding.
          if ("layout/dialog_blur_base_0".equals(tag)) {
            return new DialogBlurBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blur_base is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTMONEYCHARGESUCCESS2: {
          if ("layout/dialog_fragment_money_charge_success2_0".equals(tag)) {
            return new DialogFragmentMoneyChargeSuccess2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_money_charge_success2 is invalid. Received: " + tag);
        }
        case  LAYOUT_USERLOGIN: {
          if ("layout/user_login_0".equals(tag)) {
            return new UserLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_login is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null. For a known layout only the first view's tag is checked,
    // and once a tag is present the result is null either way.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags give 0, the same no-layout value used above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 2 return null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public abstract static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "choose");
      sKeys.put(2, "presenter");
    }
  }

  public abstract static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_blur_base_0", R.layout.dialog_blur_base);
      sKeys.put("layout/dialog_fragment_money_charge_success2_0", R.layout.dialog_fragment_money_charge_success2);
      sKeys.put("layout/user_login_0", R.layout.user_login);
    }
  }
}
