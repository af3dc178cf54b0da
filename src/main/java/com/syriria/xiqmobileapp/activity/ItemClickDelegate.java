/*
 * Forwards list item clicks to the screen that built the listener, passing parent, view, position
 * and id through unchanged. Each of the six constructors accepts one screen type and stores a
 * matching variant from 1 to 6, and onItemClick switches on that variant to cast the target back
 * to that type. The pairing set in the constructors is what keeps every cast from throwing.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;
import android.widget.AdapterView;

import com.syriria.xiqmobileapp.activity.manage.AssignNetworkPolicy;
import com.syriria.xiqmobileapp.activity.onboard.SelectBuilding;
import com.syriria.xiqmobileapp.activity.onboard.SelectFloor;
import com.syriria.xiqmobileapp.activity.onboard.SelectLocation;
import com.syriria.xiqmobileapp.activity.onboard.SelectPolicy;

public final class ItemClickDelegate implements AdapterView.OnItemClickListener {
    public final int variant;
    public final Object target;

    public ItemClickDelegate(SelectVhm target) {
        this.variant = 1;
        this.target = target;
    }

    public ItemClickDelegate(AssignNetworkPolicy target) {
        this.variant = 2;
        this.target = target;
    }

    public ItemClickDelegate(SelectBuilding target) {
        this.variant = 3;
        this.target = target;
    }

    public ItemClickDelegate(SelectFloor target) {
        this.variant = 4;
        this.target = target;
    }

    public ItemClickDelegate(SelectLocation target) {
        this.variant = 5;
        this.target = target;
    }

    public ItemClickDelegate(SelectPolicy target) {
        this.variant = 6;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, a listener built with a SelectFloor gets variant 4 and reaches the
        // SelectFloor call, while variant 6 from SelectPolicy has no case of its own and is served
        // by default.
        switch (variant) {
            case 1:
                ((SelectVhm) target).onItemSelected(parent, view, position, id);
                return;

            case 2:
                ((AssignNetworkPolicy) target).handleItemClick(parent, view, position, id);
                return;

            case 3:
                ((SelectBuilding) target).handleItemClick(parent, view, position, id);
                return;

            case 4:
                ((SelectFloor) target).handleItemClick(parent, view, position, id);
                return;

            case 5:
                ((SelectLocation) target).handleItemClick(parent, view, position, id);
                return;

            default:
                ((SelectPolicy) target).handleItemClick(parent, view, position, id);
        }
    }
}
