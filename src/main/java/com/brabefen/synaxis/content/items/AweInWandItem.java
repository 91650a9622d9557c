/*
 * Sends both kinds of use, in the air and on a block, to the client controller when the level is
 * client-side. On the server both kinds return a pass, so the item does nothing there.
 */
package com.brabefen.synaxis.content.items;

import com.brabefen.synaxis.foundation.cimulink.view.client.AweInWandClientController;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Links and unlinks Cimulink ports. All of it happens on the client, which sends the link
 * requests; the server side only passes.
 */
public final class AweInWandItem extends Item {
    public AweInWandItem(Properties properties) {
        // Stack size is forced to one, overriding whatever the caller set in the properties.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // On the server the held stack is returned unchanged with a pass, so the normal handling
        // for that hand continues.
        return level.isClientSide()
                ? AweInWandClientController.use(player, hand)
                : InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return context.getLevel().isClientSide() ? AweInWandClientController.useOn(context) : InteractionResult.PASS;
    }
}
