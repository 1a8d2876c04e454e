// Stand-in for Mekanism's IMekanismAccess: hands out the helpers of Mekanism's recipe viewer support.
package mekanism.api;

import mekanism.client.recipe_viewer.emi.MekanismEmiHelper;

public interface IMekanismAccess {
    IMekanismAccess INSTANCE = MekanismEmiHelper::new;

    MekanismEmiHelper emiHelper();
}
