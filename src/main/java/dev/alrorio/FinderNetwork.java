/*
 * Defines the network channel that carries finder traffic between client and server. The client
 * sends a Select naming an entity type with an epoch. The server answers with Progress and Result
 * messages, each carrying the epoch and a dimension id. Handlers run on the main thread and hand
 * off to FinderServer.select or the FinderClient receive methods. Optional fields go on the wire
 * behind a presence boolean, so each encoder and its decoder must keep the same field order.
 */
package dev.alrorio;

import dev.alrorio.client.FinderClient;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;

public final class FinderNetwork {
	public static final SimpleChannel CHANNEL = ChannelBuilder.named(
			Identifier.fromNamespaceAndPath("alrorio", "main")).networkProtocolVersion(4).simpleChannel();

	public static void register() {
		// Indexes 0, 2 and 1 identify the messages on the wire and must stay unique within this
		// channel.
		CHANNEL.messageBuilder(Select.class, 0, NetworkDirection.PLAY_TO_SERVER)
				.encoder((m, b) -> {
					b.writeLong(m.epoch());
					// The type string is capped at 256 characters on both write and read; longer
					// strings are rejected.
					b.writeUtf(m.type(), 256);
				})
				.decoder(b -> new Select(b.readLong(), b.readUtf(256)))
				.consumerMainThread((m, c) -> FinderServer.select(c.getSender(), m))
				.add();
		CHANNEL.messageBuilder(Progress.class, 2, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(Progress::encode).decoder(Progress::decode)
				.consumerMainThread((m, c) -> FinderClient.receiveProgress(m))
				.add();
		CHANNEL.messageBuilder(Result.class, 1, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(Result::encode).decoder(Result::decode)
				.consumerMainThread((m, c) -> FinderClient.receive(m))
				.add();
	}

	public record Select(long epoch, String type) {
	}

	public record Habitat(BlockPos position, Identifier source, boolean structure) {
	}

	public record Progress(long epoch, Identifier dimension, long scanned, int radius, boolean diskDone,
			boolean complete, int errors, BlockPos spawner, Habitat habitat, String reason) {
		void encode(FriendlyByteBuf b) {
			b.writeLong(epoch);
			b.writeIdentifier(dimension);
			b.writeVarLong(scanned);
			b.writeVarInt(radius);
			b.writeBoolean(diskDone);
			b.writeBoolean(complete);
			b.writeVarInt(errors);
			// Each nullable field is preceded by a boolean, and the value is written only when it
			// is present.
			b.writeBoolean(spawner != null);
			if (spawner != null)
				b.writeBlockPos(spawner);
			b.writeBoolean(habitat != null);
			if (habitat != null) {
				b.writeBlockPos(habitat.position());
				b.writeIdentifier(habitat.source());
				b.writeBoolean(habitat.structure());
			}
			b.writeUtf(reason, 64);
		}

		static Progress decode(FriendlyByteBuf b) {
			long e = b.readLong();
			var d = b.readIdentifier();
			long n = b.readVarLong();
			int r = b.readVarInt();
			boolean disk = b.readBoolean(), done = b.readBoolean();
			int errors = b.readVarInt();
			var spawner = b.readBoolean() ? b.readBlockPos() : null;
			// Java evaluates the constructor arguments left to right, so position, source and
			// structure are read in the order the encoder wrote them.
			var habitat = b.readBoolean()
					? new Habitat(b.readBlockPos(), b.readIdentifier(), b.readBoolean()) : null;
			return new Progress(e, d, n, r, disk, done, errors, spawner, habitat, b.readUtf(64));
		}
	}

	public record Result(long epoch, Identifier dimension, UUID uuid, int entityId, AABB box) {
		/**
		 * A null entity produces the no-target form: null uuid and box with entity id -1.
		 */
		static Result of(long epoch, Identifier dimension, Entity e) {
			return new Result(epoch, dimension, e == null ? null : e.getUUID(), e == null ? -1 : e.getId(),
					e == null ? null : e.getBoundingBox());
		}

		void encode(FriendlyByteBuf b) {
			b.writeLong(epoch);
			b.writeIdentifier(dimension);
			// Only uuid presence is flagged, so any Result with a uuid must also have a box.
			b.writeBoolean(uuid != null);
			if (uuid != null) {
				b.writeUUID(uuid).writeVarInt(entityId);
				b.writeDouble(box.minX).writeDouble(box.minY).writeDouble(box.minZ)
						.writeDouble(box.maxX).writeDouble(box.maxY).writeDouble(box.maxZ);
			}
		}

		static Result decode(FriendlyByteBuf b) {
			long e = b.readLong();
			var d = b.readIdentifier();
			if (!b.readBoolean())
				return new Result(e, d, null, -1, null);
			var u = b.readUUID();
			int id = b.readVarInt();
			double[] v = new double[6];
			for (int i = 0; i < 6; i++) {
				v[i] = b.readDouble();
				// NaN or infinite coordinates abort decoding with an exception.
				if (!Double.isFinite(v[i]))
					throw new IllegalArgumentException("Invalid target");
			}
			// Each max must be at least its min; e.g. minX 5 with maxX 3 is rejected, while equal
			// values give a flat box.
			if (v[3] < v[0] || v[4] < v[1] || v[5] < v[2])
				throw new IllegalArgumentException("Invalid bounds");
			return new Result(e, d, u, id, new AABB(v[0], v[1], v[2], v[3], v[4], v[5]));
		}
	}
}
